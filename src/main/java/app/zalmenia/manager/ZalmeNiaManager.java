/*
 * Manages the stored list of boosted games in the game_boost_app table and draws related shortcut
 * art. The single instance holds the PackageManager, the database helper and the first Context it
 * was given. addBoostGame writes rows stamped with the current time, loadBoostGames reads them
 * newest first and deletes rows whose package is gone, and removeBoostGame deletes by package.
 * createShortcutBitmap composes up to four game icons and a logo onto a background.
 */
package app.zalmenia.manager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.DrawableRes;
import app.core.Logger;
import app.core.SharedInstance;
import app.zalmenia.db.ZalmeNiaDbHelper;
import app.util.CommonUtils;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ZalmeNiaManager {
    public static final Logger LOG = Logger.forClass(ZalmeNiaManager.class);

    @SuppressLint("StaticFieldLeak")
    public static ZalmeNiaManager instance;

    public PackageManager packageManager;
    public ZalmeNiaDbHelper dao;
    /**
     * The Context from the first getInstance call; the contexts passed on later calls are ignored.
     */
    public Context context;

    public ZalmeNiaManager(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        dao = new ZalmeNiaDbHelper(context);
    }

    /**
     * Only the first call creates the instance; the second check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static ZalmeNiaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZalmeNiaManager.class) {
                if (instance == null) {
                    instance = new ZalmeNiaManager(context);
                }
            }
        }
        return instance;
    }


    public Bitmap createShortcutBitmap(List<GameApp> boostApps) {
        Resources resources = context.getResources();
        Bitmap bgBitmap = BitmapFactory.decodeResource(resources, DrawableRes.bg_zalmenia_shortcut);
        // Decoded resources are immutable, so a mutable copy is made for the Canvas to draw on.
        bgBitmap = bgBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bgBitmap == null) {
            return null;
        }

        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        Canvas canvas = new Canvas(bgBitmap);

        // An empty list gives null instead of a bare background.
        if (CommonUtils.isEmptyCollection(boostApps)) {
            return null;
        }

        if (boostApps.size() >= 1) {
            Drawable appIcon = getAppIcon(boostApps.get(0).packageName);
            Bitmap icon = AppUtils.toBitmap(appIcon);
            // A missing icon leaves its cell showing the background.
            if (icon != null) {
                Rect srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                // Icons go into a 2 by 2 grid with margins of 1/16 of the side: for a 160-pixel
                // square, cell one spans 10 to 70 on both axes, cell two starts at x 90, and cell
                // three starts at y 90.
                Rect dstRect = new Rect((int) (width * 0.0625), (int) (height * 0.0625), (int) (width * 0.4375), (int) (height * 0.4375));
                canvas.drawBitmap(icon, srcRect, dstRect, mPaint);
            }

        }


        if (boostApps.size() >= 2) {
            Drawable appIcon = getAppIcon(boostApps.get(1).packageName);
            Bitmap icon = AppUtils.toBitmap(appIcon);
            if (icon != null) {
                Rect srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                Rect dstRect = new Rect((int) (width * 0.5625), (int) (height * 0.0625), (int) (width * 0.9375), (int) (height * 0.4375));
                canvas.drawBitmap(icon, srcRect, dstRect, mPaint);
            }
        }


        if (boostApps.size() >= 3) {
            Drawable appIcon = getAppIcon(boostApps.get(2).packageName);
            Bitmap icon = AppUtils.toBitmap(appIcon);
            if (icon != null) {
                Rect srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                Rect dstRect = new Rect((int) (width * 0.0625), (int) (height * 0.5625), (int) (width * 0.4375), (int) (height * 0.9375));
                canvas.drawBitmap(icon, srcRect, dstRect, mPaint);
            }
        }


        if (boostApps.size() >= 4) {
            Drawable appIcon = getAppIcon(boostApps.get(3).packageName);
            Bitmap icon = AppUtils.toBitmap(appIcon);
            if (icon != null) {
                Rect srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                Rect dstRect = new Rect((int) (width * 0.5625), (int) (height * 0.5625), (int) (width * 0.9375), (int) (height * 0.9375));
                canvas.drawBitmap(icon, srcRect, dstRect, mPaint);
            }
        }


        // Apps beyond the fourth are not drawn; the logo then covers the bottom-right square from
        // 75% of each side, overlapping the fourth cell.
        Bitmap flashBitmap = BitmapFactory.decodeResource(resources, DrawableRes.fg_zalmenia_shortcut_logo);
        Rect srcRect = new Rect(0, 0, flashBitmap.getWidth(), flashBitmap.getHeight());
        Rect dstRect = new Rect((int) (width * 0.75), (int) (height * 0.75), width , height );
        canvas.drawBitmap(flashBitmap, srcRect, dstRect, mPaint);

        return bgBitmap;
    }

    public List<GameApp> loadBoostGames() {
        List<GameApp> boostedApps = new ArrayList<>();
        SQLiteDatabase database = dao.database.getReadableDatabase();
        // Sorted by timestamp DESC, so the most recently added game comes first.
        Cursor cursor = database.query("game_boost_app", null, null, null, null, null, "timestamp DESC");
        int packageNameIndex = cursor.getColumnIndex("package_name");
        int activityNameIndex = cursor.getColumnIndex("activity_name");
        int isNewIndex = cursor.getColumnIndex("is_new");
        try {
            if (cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(packageNameIndex);
                    try {
                        // Rows for packages that are no longer installed are deleted while the
                        // cursor is still open, so they never reach the result.
                        if (AppUtils.isPackageInstalled(context, packageName)) {
                            GameApp app = new GameApp(cursor.getString(packageNameIndex), cursor.getString(activityNameIndex));
                            // An is_new value of 1 becomes checked; any other value is unchecked.
                            app.checked = cursor.getInt(isNewIndex) == 1;
                            boostedApps.add(app);
                        } else {
                            removeBoostGame(packageName);
                        }
                    } catch (Exception e) {
                        if (SharedInstance.getInstance() == null) {
                            throw new NullPointerException();
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if a row throws.
            cursor.close();
        }

        LOG.debug("load " + boostedApps.size() +" games");
        return boostedApps;
    }


    public boolean addBoostGame(GameApp game) {
        ContentValues values = new ContentValues();
        values.put("package_name", game.packageName);
        values.put("activity_name", game.className);
        // The insert time drives the newest-first order in loadBoostGames.
        values.put("timestamp", System.currentTimeMillis());
        values.put("is_new", game.checked ? 1 : 0);
        // SQLiteDatabase.insert returns -1 on error, so any other row id counts as success.
        boolean isSuccess = dao.database.getWritableDatabase().insert("game_boost_app", null, values) != -1L;
        LOG.debug("==> addBoostGame " + isSuccess);
        return isSuccess;
    }

    public void removeBoostGame(String packageName) {
        SQLiteDatabase database = dao.database.getReadableDatabase();
        // Deletes every row with that package name; if there are none, nothing changes.
        database.delete("game_boost_app", "package_name=? ", new String[]{packageName});
    }

    public final Drawable getAppIcon(String packageName) {
        try {
            // An unknown package yields null after the stack trace is printed, so callers must
            // handle null.
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

}
