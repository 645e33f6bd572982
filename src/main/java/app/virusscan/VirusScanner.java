/*
 * Scans installed packages for threats in three stages and reports each verdict to a ScanListener
 * as it is found. Each APK's MD5 is first checked against the newest 2000 rows of the scan_result
 * table. Misses go to the server lookup in batches of 50, which LookupProducer runs on a
 * TaskRunner, and server hits are stored back. Packages still unresolved go to the third-party
 * cloud scanner; its results are stored and reported back in batches by ReportProducer. LookupTask
 * and ReportTask are the per-batch network calls those producers create.
 */
package app.virusscan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmetix.boost.common.avengine.model.ScanResult;

import app.core.Logger;
import app.core.TaskRunner;
import app.core.config.ConfigReader;
import app.ralvorio.CloudScanner;
import app.ralvorio.ScanTask;
import app.scanmodel.ScannedPackage;
import app.remoteconfig.ConfigManager;
import app.scan.cloud.RalvoRioClientProvider;
import app.scan.engine.ContextHolder;
import app.scan.engine.ScanEngine;
import app.scan.engine.ScanEngineCallback;
import app.scan.engine.ScanListener;
import app.scan.localdb.ScanResultDao;
import app.scan.model.AppInfo;
import app.scan.model.ScanRecord;
import app.scan.model.VirusInfo;
import app.util.CommonUtils;
import app.util4.DensityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class VirusScanner {
	public static final Logger log = Logger.getLogger( VirusScanner.class );

	/**
	 * Maximum hashes per lookup request and records per report request; the batch count is always
	 * size / 50 + 1.
	 */
	private static final int MAX_SERVER_SCAN_LIMIT = 50;

	public static VirusScanner instance;

	public Context context;
	public ScanResultDao database;
	public ContextHolder engine;
	public RalvoRioClientProvider serverClient;
	public Handler handler;

	public VirusScanner(Context context) {
		// Only this field is reduced to the application context; the DAO and engine receive the
		// context as passed.
		this.context = context.getApplicationContext();
		this.database = new ScanResultDao(context);
		this.engine = new ScanEngine(context);
		if(RalvoRioClientProvider.instance == null){
			synchronized (RalvoRioClientProvider.class){
				if(RalvoRioClientProvider.instance == null)
					RalvoRioClientProvider.instance = new RalvoRioClientProvider(context);
			}
		}
		this.serverClient = RalvoRioClientProvider.instance;
		// Built without a Looper argument, so it binds to the thread that creates the scanner, and
		// the debug toasts posted to it run on that thread.
		this.handler = new Handler();
	}

	/**
	 * Hashes a file's whole contents and returns uppercase hex. A missing algorithm or a file that
	 * can't be opened returns an empty string, while a read error throws RuntimeException; once
	 * the stream is open it is closed on every path.
	 */
	public static String digestFile( File file, String algorithm ) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance( algorithm );
		}
		catch ( NoSuchAlgorithmException e ) {
			log.error( "Exception while getting Digest", e );
			return "";
		}

		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream( file );
		}
		catch ( FileNotFoundException e ) {
			log.error( "Exception while getting FileInputStream", e );
			return "";
		}

		byte[] buffer = new byte[8192];
		int read;
		try {
			// FileInputStream returns -1 at end of file, which ends the loop.
			while ( ( read = inputStream.read( buffer ) ) > 0 ) {
				digest.update( buffer, 0, read );
			}
			byte[] md5sum = digest.digest();
			BigInteger bigInt = new BigInteger( 1, md5sum );
			String output = bigInt.toString( 16 );
			// BigInteger drops leading zero bytes, so a digest starting 0x0A prints 31 digits and
			// %32s with the replace puts the leading 0 back; SHA-1's 40 digits exceed the width
			// and are left unchanged.
			output = String.format( "%32s", output ).replace( ' ', '0' ).toUpperCase( Locale.US );
			return output;
		}
		catch ( IOException e ) {
			throw new RuntimeException( "Unable to process file for MD5", e );
		}
		finally {
			try {
				inputStream.close();
			}
			catch ( IOException e ) {
				log.warn( "Exception on closing MD5 input stream " + e );
			}
		}
	}

	/**
	 * Returns every result gathered from cache, server and third party. On cancellation it returns
	 * what it has so far, with no completion callback. The call blocks until the server lookups
	 * and the third-party latch finish.
	 */
	public final List<ScanResult> scanPackages(final ScanListener listener, final List<PackageInfo> packages) {
		// Preparation
		SQLiteDatabase db = database.dbHelper.getReadableDatabase();
		// Query database for the latest 2000 apps' scan results
		Cursor cursor = db.query("scan_result", null,
				null, null, null, null, "_id DESC",
				String.valueOf(2000));
		// Column indexes are resolved once, before the rows are walked.
		int colPackageName = cursor.getColumnIndex("package_name");
		int colMd5 = cursor.getColumnIndex("md5");
		int colLabel = cursor.getColumnIndex("virus_name");
		int colScore = cursor.getColumnIndex("scan_score");
		Map<String, ScanResult> allResults = new HashMap<>();
		// Rows come newest first and only the first row seen for an md5 is put, so for an md5 in
		// several rows the newest of the 2000 read is kept.
		if (cursor.moveToFirst()) {
			do {
				// Use md5 only
				if (!allResults.containsKey(cursor.getString(colMd5)))
				allResults.put(cursor.getString(colMd5),
						new ScanResult(cursor.getString(colPackageName),
								cursor.getString(colMd5),
								cursor.getInt(colScore),
								cursor.getString(colLabel)));
			} while (cursor.moveToNext());
		}
		cursor.close();

		Map<String, AppInfo> needScanApps = new HashMap<>();
		List<AppInfo> needScanAppInfos = new ArrayList<>();
		final List<ScanResult> foundResults = new ArrayList<>();

		final int totalPackages = packages.size();

		// scan
		int dbCount = 0;
		for (int k = 0; k < totalPackages; ++k) {
			if (listener.isCancelled()) {
				return foundResults;
			}

			PackageInfo packageInfo = packages.get(k);
			// Null entries are skipped without a progress callback.
			if (packageInfo == null) {
				continue;
			}

			// Generate application info for report later
			String packageName = packageInfo.packageName;
			String path = packageInfo.applicationInfo.publicSourceDir;
			File file = new File(path);
			String md5;
			try {
				// digestFile returns "" for an unreadable path and throws on a read error; either
				// way the package goes on with an empty md5.
				md5 = digestFile(file, "MD5");
			} catch (Exception t) {
				log.error("Failed to calculate md5 for " + file, null);
				md5 = "";
			}

			String versionCode = String.valueOf(packageInfo.versionCode);
			Signature[] signatures = packageInfo.signatures;

			// Ends up holding the hex SHA-1 of the first signing certificate's DER encoding; a
			// null or empty signatures array lands in the general catch and leaves it null.
			String signature = null;
			try {
				Signature sig = signatures[0];
				CertificateFactory certFactory = CertificateFactory.getInstance("X509");
				X509Certificate x509cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));

				String issuerDN = x509cert.getIssuerDN().toString();
				long notBefore = x509cert.getNotBefore().getTime() / 1000;
				long notAfter = x509cert.getNotAfter().getTime() / 1000;
				String sn = x509cert.getSerialNumber().toString(16);
				MessageDigest sha1 = MessageDigest.getInstance("SHA1");
				sha1.update(x509cert.getEncoded());
				signature = DensityUtils.toHexString((sha1.digest()));
			} catch (CertificateException e) {
				VirusScanner.log.logThrowable(e);
			} catch (NoSuchAlgorithmException e) {
				VirusScanner.log.logThrowable(e);
			} catch (Exception e) {

			}

			AppInfo appInfo = new AppInfo(packageName, md5, path, versionCode, signature);
			// To speed up lookup, hash cache should be indexed with md5
			ScanResult result = allResults.get(ConfigReader.normalizeKey(md5));
			// Misses are recorded twice: needScanApps is keyed by md5 for matching third-party
			// results later, and needScanAppInfos keeps every miss in order, including repeated
			// md5s.
			if (result == null) {
				// This app never scanned before, need scan at server
				needScanApps.put(md5, appInfo);
				needScanAppInfos.add(appInfo);
				// This placeholder carries only the name and md5, so the listener sees the package
				// before any verdict exists.
				result = new ScanResult(packageName, md5);
				log.info("====> new record, need scan: " + packageName);
			} else {
				// This app scanned before
				dbCount++;
				log.info("====> no need scan: " + packageName + " " + md5);
				foundResults.add(result);

				// Update summary
				String text = ScanSummaries.getSummaryText(CommonUtils.application, result.label);
				if (!TextUtils.isEmpty(text)) {
					result.detail = text;
				}
			}
			// The cache stage spans progress 0 to 79; with 20 packages, index 5 reports 5*80/20 =
			// 20.
			int progress = (k * 80) / totalPackages;
			listener.onResultFound(result, progress);
		}
		log.info("====> find from db " + dbCount + " apps");

		// 调试提示
		if (ToastConfig.shouldShowProcedureToast(this.context)) {
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					StringBuilder sb = new StringBuilder("Find ");
					sb.append(foundResults.size()).append("/");
					// 通过本地数据库快速找到的结果
					Toast.makeText(context, sb.append(totalPackages).append(" apps from db").toString(), Toast.LENGTH_LONG).show();
				}
			});
		}

		// Start server scan
		log.info("====> need to scan " + needScanAppInfos.size() + " apps");
		// Remote scanning runs only when something missed the cache and at least one source is
		// enabled; both flags default to true when no config value is set.
		if (!needScanAppInfos.isEmpty() &&
				(ConfigManager.getInstance().getBoolean( "app", "ShouldScanFromVSServer", true) ||
						ConfigManager.getInstance().getBoolean( "app", "ShouldScanFromThirdParty", true))) {
			int foundByServer = 0;
			int foundByThirdParty = 0;

			// Server scan
			Map<String, VirusInfo> lookupResults = null;
			if (ConfigManager.getInstance().getBoolean("app", "ShouldScanFromVSServer", true)) {
				log.info("============ VSServer Start =============");
				List<String> md5List = new ArrayList<>();
				for (AppInfo info : needScanAppInfos) {
					md5List.add(info.md5);
				}
				int size = md5List.size();
				// For example, 120 hashes give 3 batches: [0,50), [50,100) and [100,120). Exactly
				// 100 also gives 3, and the last is the empty range [100,100).
				int threads = size / MAX_SERVER_SCAN_LIMIT + 1;
				List<List<String>> batches = new ArrayList<>(threads);
				for (int i = 0; i < threads; ++i) {
					if (i != threads - 1) {
						// subList returns views backed by md5List, which is not modified
						// afterwards.
						batches.add(md5List.subList(i * MAX_SERVER_SCAN_LIMIT, (i + 1) * MAX_SERVER_SCAN_LIMIT));
					} else {
						batches.add(md5List.subList(i * MAX_SERVER_SCAN_LIMIT, md5List.size()));
					}
				}
				// Concurrent, because finishTask merges into it from worker threads.
				Map<String, VirusInfo> serverResults = new ConcurrentHashMap<>();
				// The pool is capped at twice the core count plus one, or the batch count if
				// smaller; LookupProducer still creates one task per batch.
				int maxThreadInPool = 2 * Runtime.getRuntime().availableProcessors() + 1;
				int resultCount = Math.min(threads, maxThreadInPool);
				TaskRunner scanRunner = new TaskRunner(resultCount, new LookupProducer(this, threads, batches, serverResults, listener));
				// Once awaitAll returns, serverResults is read as the complete server answer.
				scanRunner.awaitAll();
				lookupResults = serverResults;

				// Counts every returned entry, so it is at least 1 whenever the loop below finds a
				// hit, and the progress division never divides by zero.
				foundByServer = lookupResults.size();
				// Save server scan result to local db
				int i = 1;
				// i is the 1-based count of server hits reported so far.
				for (Iterator<AppInfo> iterator = needScanAppInfos.iterator(); iterator.hasNext(); ) {
					AppInfo appInfo = iterator.next();
					String md5 = appInfo.md5;
					String packageName = appInfo.packageName;
					VirusInfo virusInfo = lookupResults.get(md5);
					if (virusInfo != null) {
						ScanResult scanResult = new ScanResult(packageName, md5,
								virusInfo.score, virusInfo.virusName);
						// Update summary
						String text = ScanSummaries.getSummaryText(CommonUtils.application, scanResult.label);
						if (!TextUtils.isEmpty(text)) {
							scanResult.detail = text;
						}
						database.insertScanResult(scanResult, appInfo.versionCode);
						foundResults.add(scanResult);
						// Server hits fill progress 80 to 90; with 4 hits, the first reports
						// 10*1/4+80 = 82 and the fourth 90.
						int progress = (10 * i++) / foundByServer + 80;
						try {
							listener.onResultFound(scanResult, progress); // callback
							// The 50 ms pause spaces the callbacks; any exception from the
							// listener or the sleep is swallowed, so storing goes on.
							Thread.sleep(50);
						} catch (Exception ignored) { }
						// Removing the hit from both collections leaves only unresolved packages
						// for the third-party stage.
						iterator.remove();
						needScanApps.remove(appInfo.md5);
					}
				}
				log.info("===== VSServer found "
						+ foundByServer + " app results");

				// 调试提示
				if (ToastConfig.shouldShowProcedureToast(this.context)) {
					final int foundCount = foundByServer;
					this.handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "Find "
									+ foundCount + "/" + totalPackages + " apps from VSServer", Toast.LENGTH_LONG).show();
						}
					});
				}
				log.info("============ VSServer End =============");
				// If the server resolved everything, completion is signalled with a null result at
				// 100, and onProgress is not called.
				if (needScanAppInfos.isEmpty()) {
					listener.onResultFound(null, 100);
					return foundResults;
				}
			}

			// Third party scan
			if (ConfigManager.getInstance().getBoolean("app", "ShouldScanFromThirdParty", true)) {
				log.info("============ Third Party Start =============");
				log.info("===== Third party needs to scan " + needScanAppInfos.size() + " apps");
				ScanEngine engine = (ScanEngine) this.engine;
				ScanEngine.log.warn("==> scan");
				List<ScannedPackage> packagesToScan = new ArrayList<>();
				for (AppInfo info : needScanAppInfos) {
					ScannedPackage scannedPackage = new ScannedPackage(info.packageName);
					scannedPackage.md5 = info.md5;
					scannedPackage.path = info.path;
					packagesToScan.add(scannedPackage);
				}
				final List<ScanResult> thirdPartyResults = new ArrayList<>();
				// The ScanEngineCallback receives this latch and fills thirdPartyResults; this
				// thread waits on the latch below.
				CountDownLatch latch = new CountDownLatch(1);
				CloudScanner cloudScanner = engine.cloudScanner;
				ScanEngineCallback callback = new ScanEngineCallback(engine, listener, latch, thirdPartyResults);
				// Only set the listener if none is registered yet
				if (cloudScanner.scanListener == null) {
					cloudScanner.scanListener = callback;
					// The cancelled flag is reset only when this callback is installed.
					cloudScanner.cancelled = Boolean.FALSE;
				}
				// The cloud scan runs on its own thread while this one waits.
				new Thread(new ScanTask(cloudScanner, packagesToScan, false)).start();
				// Wait until the callback has collected the third party results
				try {
					latch.await();
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, and the stage goes on with whatever
					// results were collected.
					ScanEngine.log.logThrowable(e);
				}
				log.info("============ Third Party End =============");
				if (!thirdPartyResults.isEmpty()) {
					List<ScanRecord> reports = new ArrayList<>(thirdPartyResults.size());
					for (ScanResult result : thirdPartyResults) {
						// needScanApps is keyed by md5, so result.path is the lookup key here;
						// results with no matching app are left out of the report.
						AppInfo appInfo = needScanApps.get(result.path);
						if (appInfo != null) {
							reports.add(new ScanRecord(result.name, result.path, result.count,
									appInfo.versionCode, appInfo.signature, result.label));
						}
					}
					// Same batching as the lookup: at most 50 records per ReportTask.
					int threads = reports.size() / MAX_SERVER_SCAN_LIMIT + 1;
					List<List<ScanRecord>> batches = new ArrayList<>(threads);
					for (int i = 0; i < threads; ++i) {
						if (i != threads - 1) {
							batches.add(reports.subList(i * MAX_SERVER_SCAN_LIMIT, (i + 1) * MAX_SERVER_SCAN_LIMIT));
						} else {
							batches.add(reports.subList(i * MAX_SERVER_SCAN_LIMIT, reports.size()));
						}
					}
					int maxThreadInPool = 2 * Runtime.getRuntime().availableProcessors() + 1;
					int reportCount = Math.min(threads, maxThreadInPool);
					TaskRunner reportRunner = new TaskRunner(reportCount, new ReportProducer(this, threads, batches, listener));
					// Unlike the lookup, no awaitAll follows, so the method goes straight to the
					// database writes without waiting for report outcomes.
					reportRunner.startTasks();

					// Save third party scan result to local db
					for (ScanResult result : thirdPartyResults) {
						AppInfo appInfo = needScanApps.get(result.path);
						// Results with no matching app are still stored, with version code "0".
						String versionCode = (appInfo == null) ? "0" : appInfo.versionCode;
						database.insertScanResult(result, versionCode);
					}
					foundResults.addAll(thirdPartyResults);
					foundByThirdParty = thirdPartyResults.size();
				}

				// 调试提示
				if (ToastConfig.shouldShowProcedureToast(this.context)) {
					this.handler.post(new Runnable() {
						@Override
						public void run() {
							StringBuilder sb = new StringBuilder("Find ");
							sb.append(thirdPartyResults.size()).append("/");
							Toast.makeText(context, sb.append(totalPackages).append(" apps from 3rd party").toString(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}

			// Reached only after the remote stages; passes the counts found by cache, server and
			// third party.
			listener.onProgress(dbCount, foundByServer, foundByThirdParty);
			return foundResults;
		}
		// Reached when nothing missed the cache or both remote sources are off; completion is
		// signalled with a null result at 100.
		listener.onResultFound(null, 100);
		return foundResults;
	}

	/**
	 * Sends one batch of scan records to the report endpoint. ok becomes the client's answer, or
	 * false if the call throws; ReportProducer.finishTask logs it.
	 */
	public class ReportTask extends TaskRunner.Task {
		public boolean ok = false;
		public List<ScanRecord> reports;

		public ReportTask(List<ScanRecord> reports) {
			this.reports = reports;
		}

		@Override
		public void execute() {
			boolean reported;
			try {
				reported = serverClient.client.report(reports);
			} catch (Exception e) {
				RalvoRioClientProvider.log.logThrowable(e);
				reported = false;
			}
			ok = reported;
		}
	}

	/**
	 * Looks up one batch of md5 strings on the server. lookupResults stays null if the client
	 * throws, and LookupProducer.finishTask then merges nothing for this batch.
	 */
	public class LookupTask extends TaskRunner.Task {
		public Map<String, VirusInfo> lookupResults;
		public List<String> hashes;

		public LookupTask(List<String> hashes) {
			this.hashes = hashes;
		}

		@Override
		public void execute() {
			Map<String, VirusInfo> results = null;
			try {
				results = serverClient.client.lookup(this.hashes);
			} catch (Exception e) {
				RalvoRioClientProvider.log.logThrowable(e);
			}
			this.lookupResults = results;
		}
	}

}
