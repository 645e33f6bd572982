package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the antivirus cloud: the scan API that app.ralvorio (ScanTask) and
 * app.scan.cloud.RalvoRioClient call at the "host_url" setting. It answers GET sdk/info/{version}
 * with API version 4 and POST v4/virus/scan by looking up each sent package, by md5 or by package
 * name, in data/bad-apps.tsv: a listed package gets its score, virus name and summary, any other
 * scores 0.
 */
public class ScanCloudHandler {
    static final Pattern PACKAGE = Pattern.compile("\\{[^{}]*\\}");
    static final Pattern MD5 = Pattern.compile("\"md5\"\\s*:\\s*\"([^\"]*)\"");
    static final Pattern PKG_NAME = Pattern.compile("\"pkg_name\"\\s*:\\s*\"([^\"]*)\"");

    /** Creates the contexts of the scan API on the server, with the bad list read from dataDir. */
    public static void register(HttpServer server, File dataDir) {
        // key (md5 or package name, lower case) -> {score, virus name, summary}
        Map<String, String[]> bad = new HashMap<>();
        try {
            for (String line : Files.readAllLines(new File(dataDir, "bad-apps.tsv").toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    String[] fields = line.split("\t");
                    bad.put(fields[0].toLowerCase(Locale.ROOT), new String[]{fields[1], fields[2], fields[3]});
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/sdk/info/", exchange -> answer(exchange, "{\"api_version\":\"4\",\"stat\":[]}"));
        server.createContext("/v4/virus/scan", exchange -> {
            StringBuilder out = new StringBuilder("{\"packages\":[");
            Matcher pkg = PACKAGE.matcher(read(exchange.getRequestBody()));
            while (pkg.find()) {
                String md5 = find(MD5, pkg.group());
                if (md5 == null) {
                    continue;
                }
                String[] entry = bad.get(md5.toLowerCase(Locale.ROOT));
                String name = find(PKG_NAME, pkg.group());
                if (entry == null && name != null) {
                    entry = bad.get(name.toLowerCase(Locale.ROOT));
                }
                if (out.charAt(out.length() - 1) == '}') {
                    out.append(',');
                }
                out.append("{\"md5\":").append(quote(md5));
                if (entry == null) {
                    out.append(",\"virus_score\":0,\"virus_name\":\"\",\"summary\":[]}");
                } else {
                    out.append(",\"virus_score\":").append(Integer.parseInt(entry[0]))
                            .append(",\"virus_name\":").append(quote(entry[1]))
                            .append(",\"summary\":[").append(quote(entry[2])).append("]}");
                }
            }
            answer(exchange, out.append("]}").toString());
        });
    }

    static String find(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
