/*
 * Static helpers for junk scanning: file deletion, a shallow suffix search of external storage
 * reporting one hit through a callback, and walks over path formats whose parts may be regular
 * expressions. getPartsFromPathFormat builds the part list that findPathsByPathFormat and match
 * consume one part per depth. The APK helpers compute install state codes and map them to display
 * text.
 */
package app.mireria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.jalmetix.boost.mireria.model.junkItem.ApkJunkItem;

import app.StringResources;
import app.mireria.model.PathSize;
import app.mireria.scan.ResultCallback;
import app.core.Logger;
import app.util4.AppUtils;
import app.util4.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MireRiaUtil {
	public static final Logger LOGGER = Logger.create(MireRiaUtil.class);

	/**
	 * Always throws, so the class is used only through its static members.
	 */
	public MireRiaUtil() {
		throw new IllegalStateException("MireRiaUtil should not be instantiated");
	}

	/**
	 * Deletes only direct children; File.delete fails on a non-empty subdirectory, which is then
	 * just logged.
	 */
	public static void deleteFilesInDir(File dir) {
		if (dir.exists() && dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				if (!file.delete()) {
					LOGGER.warn("Fail to delete file, path: " + file.getAbsolutePath());
				}
			}
		}
	}

	public static void deleteFileOrDir(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				if (!FileUtils.deleteRecursively(file)) {
					LOGGER.warn("Fail to delete dir, path: " + file.getAbsolutePath());
				}
			} else {
				if (!file.delete()) {
					LOGGER.warn("Fail to delete file, path: " + file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Searches depths 0 to 2 and stops at the first name ending in suffix, handing it to the
	 * callback, so at most one result is reported; cancellation and no match both return false.
	 */
	public static boolean findFileBySuffix(File[] files, String suffix, ResultCallback callback, int depth) {
		if (depth >= 3 || files == null || files.length <= 0) {
			return false;
		}

		for (File file : files) {
			if (callback.isCancelled()) {
				return false;
			}

			if (file.isDirectory()) {
				if (findFileBySuffix(file.listFiles(), suffix, callback, depth + 1)) {
					return true;
				}
			} else if (file.getName().endsWith(suffix)) {
				PathSize pathSize = new PathSize(file.getAbsolutePath(), file.length());
				LOGGER.debug("path: " + file.getAbsolutePath());
				callback.onResult(pathSize);
				return true;
			}
		}

		return false;
	}

	/**
	 * Treats rootFile as matching part depth and expands the next: a fixed part becomes a child
	 * path, a pattern part branches into each matching child. E.g. ["Android/", ">_<.*", "cache/"]
	 * from the Android directory at depth 0 collects each existing Android/<entry>/cache.
	 */
	public static void findPathsByPathFormat(File rootFile, List<String> format, int depth, List<String> paths) {
		if (!rootFile.exists()) {
			return;
		}

		if (depth >= format.size() - 1) {
			paths.add(rootFile.getAbsolutePath());
			return;
		}

		++depth;
		String target = format.get(depth);

		if (isPartDirFormat(target)) {
			String regexTarget = target.replace(PartFormat.DELIM, "");
			if (rootFile.isDirectory()) {
				File[] children = rootFile.listFiles();
				if (children != null && children.length > 0) {
					for (File child : children) {
						if (Pattern.matches(regexTarget, child.getName())) {
							findPathsByPathFormat(child, format, depth, paths);
						}
					}
				}
			}
		} else {
			findPathsByPathFormat(new File(rootFile, target), format, depth, paths);
		}
	}

	/**
	 * Same walk, but it ends at the first pattern part, returning true once any child name matches
	 * without checking later parts; here a pattern part must start with the delimiter.
	 */
	public static boolean match(File rootFile, List<String> format, int depth) {
		if (!rootFile.exists()) {
			return false;
		}

		if (depth >= format.size() - 1) {
			return true;
		}

		++depth;
		String target = format.get(depth);

		if (target.startsWith(PartFormat.DELIM)) {
			String regexTarget = target.replace(PartFormat.DELIM, "");
			if (rootFile.isDirectory()) {
				File[] children = rootFile.listFiles();
				if (children != null && children.length > 0) {
					for (File child : children) {
						if (Pattern.matches(regexTarget, child.getName())) {
							return true;
						}
					}
				}
			}
			return false;
		} else {
			return match(new File(rootFile, target), format, depth);
		}
	}

	public static boolean isPartDirFormat(String path) {
		return path.contains(PartFormat.DELIM);
	}

	public static List<String> getPartsFromPathFormat(String path) {
		String[] segments = path.split("/");
		int length = segments.length;
		List<String> list = new ArrayList<>(length);
		StringBuilder sb = null;

		for (int idx = 0; idx < length; ++idx) {
			String segment = segments[idx];
			if (segment.length() > 0) {
				if (segment.startsWith(PartFormat.DELIM)) {
					if (!TextUtils.isEmpty(sb)) {
						list.add(sb.toString());
						sb = null;
					}
					list.add(segment);
				} else {
					if (sb == null) {
						sb = new StringBuilder();
					}
					sb.append(segment).append(File.separator);
				}
				if (idx == length - 1 && !TextUtils.isEmpty(sb)) {
					list.add(sb.toString());
				}
			}
		}
		return list;
	}

	/**
	 * With no hit, including after cancellation, the callback gets null only if shouldReturnEmpty
	 * is set.
	 */
	public static void searchExternalStorage(String suffix, ResultCallback callback, boolean shouldReturnEmpty) {
		File sdcard = Environment.getExternalStorageDirectory();
		if (!findFileBySuffix(sdcard.listFiles(), suffix, callback, 0)) {
			if (shouldReturnEmpty) {
				callback.onResult(null);
			}
		}
	}

	/**
	 * Codes: 1 if the package manager is missing or the package isn't installed, 0 if the APK's
	 * version is 0 or less or not above the installed one, 2 if it is newer, e.g. APK 5 over
	 * installed 3.
	 */
	public static int checkInstallState(Context context, AppUtils.ApkInfo apkInfo) {
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return 1;
		}

		int state = 1;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(apkInfo.packageName, 0);
			if (apkInfo.versionCode <= 0 || apkInfo.versionCode <= packageInfo.versionCode) {
				state = 0;
			} else {
				state = 2;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return state;
	}

	public static String getApkStateText(Context context, ApkJunkItem apkJunkItem) {
		String res;
		// checkInstallState never yields -1; codes outside -1 to 2 log an error and show the
		// not-installed text.
		if (apkJunkItem.installState == -1) {
			res = context.getString(StringResources.broken);
		} else if (apkJunkItem.installState == 0) {
			res = context.getString(StringResources.installed);
		} else if (apkJunkItem.installState == 1) {
			res = context.getString(StringResources.not_installed);
		} else if (apkJunkItem.installState == 2) {
			res = context.getString(StringResources.new_version);
		} else {
			LOGGER.error("Unknown Apkjunkitem state, state: " + apkJunkItem.installState);
			res = context.getString(StringResources.not_installed);
		}

		return res;
	}

	// Marks a path part that is a regular expression for entry names
	private static final class PartFormat {
		/**
		 * Removed wherever it occurs in a part before the remainder is used as the pattern, so
		 * ">_<.*" matches any name.
		 */
		private static final String DELIM = ">_<";
	}
}
