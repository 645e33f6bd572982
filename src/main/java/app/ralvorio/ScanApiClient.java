/*
 * Talks to the cloud scan server over HttpURLConnection, sending the API key from DeviceInfo as a
 * header on each request. fetchSdkInfo fetches the server's API version only after a cached expiry
 * taken from Cache-Control has passed, saves it through saveSdkInfo, and returns the stored
 * version. postScan posts a JSON scan request and turns the reply into VirusScanResult objects
 * matched to the submitted packages by MD5. checkServerHealth retries a plain GET up to three
 * times; ScanTask and ServerHealthCheck each build a fresh instance per run.
 */
package app.ralvorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.scanmodel.ScannedPackage;
import app.scanmodel.VirusScanResult;
import app.util4.DensityUtils;

/**
 * 클라우드 스캔 HTTP API 클라이언트.
 *
 * \u003c역할\u003e 서버 헬스체크, SdkInfo 패치, 악성앱 스캔 POST/응답 파싱.
 */
public class ScanApiClient {
	/**
	 * Timeouts in milliseconds, applied by postScan, fetchSdkInfo and checkServerHealth; httpGet
	 * uses the values passed to it.
	 */
	public int connectTimeout;
	public int readTimeout;
	public Context context;

	public ScanApiClient(Context context, int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.context = context;
	}

	// HTTP GET 요청
	public final int httpGet(String url, int connectTimeout, int readTimeout) throws IOException {
		// getResponseCode sends the request; the code is returned whatever its value, the
		// connection closes in finally, and IOException reaches the caller.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setRequestProperty("X-TL-APIKEY", DeviceInfo.getApiKey(context));
		int responseCode = connection.getResponseCode();
		new StringBuilder("HTTP GET url: ").append(url);
		new StringBuilder("HTTP GET response code: ").append(responseCode);
		return responseCode;
		} finally {
			connection.disconnect();
		}
	}

	// HTTP POST 요청 + 스캔 결과 파싱
	public final List<VirusScanResult> postScan(String url, String json, List<ScannedPackage> packages) throws IOException, JSONException {
		// Starts empty and is returned as is when the reply is not HTTP 200 or its body is empty,
		// so callers get an empty list, never null.
		List<VirusScanResult> results = new ArrayList<>();
		int connectTimeout = this.connectTimeout;
		int readTimeout = this.readTimeout;
		new StringBuilder("post to ").append(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Output must be enabled before getOutputStream; the body is written and the writer closed
		// before getResponseCode sends the request.
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("X-TL-APIKEY", DeviceInfo.getApiKey(context));
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
		writer.write(json);
		writer.close();
		//HTTP 응답 읽기
		int responseCode = connection.getResponseCode();
		String responseStr = null;
		try {
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = connection.getInputStream();
			StringBuffer buf = new StringBuffer();
			if (is != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					// Lines are re-joined with "\n"; only a non-empty body becomes responseStr.
					buf.append(line + "\n");
				}
				reader.close();
				if (buf.length() != 0) {
					responseStr = buf.toString();
				}
			}
		}
		} finally {
			connection.disconnect();
		}
		//JSON 응답 파싱
		if (responseStr != null) {
			new StringBuilder("Virus Scan ").append(responseStr);
			results = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(responseStr);
			JSONArray jVirusArray = jsonObject.optJSONArray("packages");
			for (int i = 0; i < jVirusArray.length(); i++) {
				JSONObject packageJson = jVirusArray.getJSONObject(i);
				String md5 = packageJson.getString("md5");
				ScannedPackage foundPkg = null;
				// Entries are matched to the caller's packages by MD5 ignoring case; the first
				// match wins, and an unmatched entry is logged and dropped, so the list can be
				// shorter than the packages sent.
				for (ScannedPackage pkg : packages) {
					if (pkg.md5.equalsIgnoreCase(md5)) {
						foundPkg = pkg;
						break;
					}
				}
				if (foundPkg != null) {
					// isNull is true for a missing key as well as JSON null, so an absent score
					// becomes -1; a real score is truncated by intValue, e.g. 7.9 becomes 7.
					Double score = packageJson.isNull("virus_score") ? -1.0 : packageJson.getDouble("virus_score");
					VirusScanResult result = new VirusScanResult(foundPkg.packageName, foundPkg.md5);
					result.path = foundPkg.path;
					result.virusScore = score.intValue();
					// optString gives an empty string when virus_name is absent.
					result.virusName = packageJson.optString("virus_name");
					List<String> summaries = new ArrayList<>();
					if (!packageJson.isNull("summary")) {
						JSONArray jsonSummary = packageJson.getJSONArray("summary");
						if (jsonSummary != null) {
							for (int j = 0; j < jsonSummary.length(); j++) {
								// Elements are kept via toString, so non-string entries keep their
								// JSON text.
								summaries.add(jsonSummary.get(j).toString());
							}
						}
					}
					String[] summaryArr = summaries.toArray(new String[summaries.size()]);
					result.summary = summaryArr;
					List<String> paymentrisks = new ArrayList<>();
					if (!packageJson.isNull("paymentrisk")) {
						JSONArray jsonPaymentrisk = packageJson.optJSONArray("paymentrisk");
						if (jsonPaymentrisk != null) {
							for (int j = 0; j < jsonPaymentrisk.length(); j++) {
								paymentrisks.add(jsonPaymentrisk.get(j).toString());
							}
						}
					}
					// Missing or null flags map to 0, true to 1, false to 0.
					result.upload = packageJson.isNull("upload") ? 0 : (packageJson.getBoolean("upload") ? 1 : 0);
					result.deepScan = packageJson.isNull("deep_scan") ? 0 : (packageJson.getBoolean("deep_scan") ? 1 : 0);
					results.add(result);
				} else {
					Log.e("TL", "package name not found by md5 =" + md5);
				}
			}
		}
		return results;
	}

	// SdkInfo 버전 정보 파싱 및 저장
	public final void saveSdkInfo(String json) throws JSONException {
		// Stores api_version (empty when absent) and the stat array as one string with a trailing
		// comma, e.g. [3, 7] becomes "3,7,"; a missing or null stat stores an empty string.
		// extra_info_sent is reset to false on every save.
		JSONObject sdkInfo = new JSONObject(json);
		String apiVersion = sdkInfo.optString("api_version");
		DensityUtils.putPref(context, "sdk_info_api_version", apiVersion);
		JSONArray statArray = new JSONArray();
		if (!sdkInfo.isNull("stat")) {
			statArray = sdkInfo.optJSONArray("stat");
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < statArray.length(); i++) {
			stringBuilder.append(statArray.get(i));
			stringBuilder.append(",");
		}
		DensityUtils.putPref(context, "extra_info_field", stringBuilder.toString());
		SharedPreferences.Editor edit = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", Context.MODE_PRIVATE).edit();
		edit.putBoolean("extra_info_sent", false);
		edit.apply();
	}

	// 서버에서 SDK 정보 가져오기 (캐시 처리 포함)
	public String fetchSdkInfo(String url) {
		// Expiry is in epoch seconds; the default 0 makes the first call always fetch.
		Long sdkInfoExpire = Long.valueOf(context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", Context.MODE_PRIVATE).getLong("sdk_info_expire", 0));
		String responseStr;
		//캐시 확인 (만료 시간이 지나면 패치)
		if (Long.valueOf(System.currentTimeMillis() / 1000L).longValue() >= sdkInfoExpire.longValue()) {
			try {
				int connectTimeout = this.connectTimeout;
				int readTimeout = this.readTimeout;
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				String key = DeviceInfo.getApiKey(context);
				connection.setRequestProperty("X-TL-APIKEY", key);
				new StringBuilder("Key: ").append(key);
				int responseCode = connection.getResponseCode();
				new StringBuilder("response code = ").append(responseCode);
				try {
				if (responseCode == HttpURLConnection.HTTP_OK) {
					String headerField = connection.getHeaderField("Cache-Control");
					//캐시 통제 헤더에서 max-age 값 파싱
					if (headerField != null && headerField.contains("=")) {
						// Takes the text after the first '=' up to the next comma, e.g.
						// "max-age=3600, public" gives 3600; a non-numeric value throws
						// NumberFormatException, which neither catch below handles.
						int maxAge = Integer.valueOf(headerField.split("=")[1].split(",")[0].trim()).intValue();
						new StringBuilder("max-age=").append(maxAge);
						// New expiry is now plus max-age seconds, written before the body is read,
						// so a later read or parse failure still defers the next fetch; without an
						// '=' in the header the expiry stays and the next call fetches again.
						Long expiryInSec = Long.valueOf((System.currentTimeMillis() / 1000L) + ((long) maxAge));
						Context context = this.context;
						SharedPreferences.Editor edit = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", Context.MODE_PRIVATE).edit();
						edit.putLong("sdk_info_expire", expiryInSec.longValue());
						edit.apply();
					}
					InputStream is = connection.getInputStream();
					StringBuffer buf = new StringBuffer();
					if (is != null) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
						while (true) {
							String line = bufferedReader.readLine();
							if (line == null) {
								break;
							}
							buf.append(line + "\n");
						}
						bufferedReader.close();
						if (buf.length() != 0) {
							responseStr = buf.toString();
							new StringBuilder("Return ").append(responseStr);
						} else {
							responseStr = null;
						}
					} else {
						responseStr = null;
					}
				} else {
					responseStr = null;
				}
				} finally {
					connection.disconnect();
				}
				if (responseStr != null) {
					new StringBuilder("Check SDK Info").append(responseStr);
					// saveSdkInfo stores the version that the return below reads.
					saveSdkInfo(responseStr);
				}
			} catch (JSONException e) {
			} catch (IOException e) {
			}
		}
		// Returns the stored version, or "4" when none was ever saved; IO and JSON failures above
		// are swallowed, so the last stored value is used.
		return DensityUtils.getPref(context, "sdk_info_api_version", "4");
	}

	// 서버 HTTP 재시도 헬스체크
	public boolean checkServerHealth(String url) {
		// Up to three attempts with no delay between them; the first HTTP 200 returns true, while
		// a non-200 code or any exception uses up one attempt.
		int retryCount = 3;
		while (retryCount > 0) {
			try {
				int httpGet = httpGet(url, connectTimeout, readTimeout);
				new StringBuilder("resCode: ").append(httpGet);
				if (HttpURLConnection.HTTP_OK == httpGet) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				new StringBuilder("check server health failed: ").append(url);
			}
			retryCount--;
		}
		return false;
	}
}
