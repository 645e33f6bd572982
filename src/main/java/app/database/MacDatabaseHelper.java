/*
 * Gives the app a database file named mac.db that comes ready-made from its assets, since the
 * table and index hooks define nothing. copyDbFromAssets copies the bundled asset into the
 * database directory when no file exists yet. The static instance field holds the shared helper,
 * which MacDatabaseHolder creates lazily.
 */
package app.database;

import android.content.Context;

import app.core.Logger;
import app.db.DataHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MacDatabaseHelper extends DataHelper {

    /**
     * volatile lets the double-checked creation in MacDatabaseHolder hand other threads a fully
     * built helper.
     */
    public static volatile MacDatabaseHelper instance;
    public static final Logger logger = Logger.forClass(MacDatabaseHelper.class);

    public MacDatabaseHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public static boolean copyDbFromAssets(Context context) {
        String databasePath = context.getDatabasePath("mac.db").getPath();
        File file = new File(databasePath);
        // An existing file is kept and counts as success, so later calls never overwrite it.
        if (!file.exists()) {
            logger.info("Copy DB from assets");

            FileOutputStream fos = null;
            InputStream is = null;

            try {
                // The output file is created before the asset is opened; if opening or copying
                // fails, the catch deletes the empty or partial file so the next call copies
                // again.
                fos = new FileOutputStream(databasePath);
                is = context.getAssets().open("mac.db");
                byte[] buffer = new byte[4096];
                while (true) {
                    int size = is.read(buffer);
                    if (size == -1) {
                        break;
                    }
                    fos.write(buffer, 0, size);
                }
                return true;
            } catch (IOException e) {
                logger.error(e);
                file.delete();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        logger.info("DB already exists");
        return true;
    }

    @Override
    public void defineTables() {
    }

    @Override
    public void defineIndexes() {
    }

}
