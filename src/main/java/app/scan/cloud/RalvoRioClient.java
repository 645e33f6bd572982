package app.scan.cloud;

import app.scan.model.ScanRecord;
import app.scan.model.VirusInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Client of the RalvoRio cloud scan. It is held by RalvoRioClientProvider; VirusScanner looks up
 * md5 hashes and reports third-party results through it.
 *
 * STAND-IN: the RalvoRio lookup server can't be had here, so every request fails with an
 * IOException, which VirusScanner catches and logs (the lookup then merges nothing and the
 * report counts as not sent).
 */
public class RalvoRioClient {

    /** Sends scan results to the server; true when the server took them. */
    public boolean report(List<ScanRecord> records) throws IOException {
        throw new IOException("RalvoRio server is not available");
    }

    /** What the server knows of the md5 hashes, by md5. */
    public Map<String, VirusInfo> lookup(List<String> md5s) throws IOException {
        throw new IOException("RalvoRio server is not available");
    }
}
