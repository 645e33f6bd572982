/*
 * Developer screen whose single list item fills messenger storage folders with test files. Tapping
 * "Create Junks" starts a new thread that writes 10 MiB files into five media folders and into
 * each junk path under external storage, so cleaner scans have something to find. Errors are
 * logged per file, and the loop continues with the next one.
 */
package com.jalmetix.boost.whatsappcleaner.ui.activity;

import android.os.Bundle;
import android.os.Environment;

import app.boost.main.IdResources;
import app.boost.main.LayoutResources;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import common.ui.thinklist.TextThinkItem;
import common.ui.thinklist.ThinkItem;
import common.text.StringUtils;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class WhatsAppCleanerDeveloperActivity extends BaseActivity {
    public static final Logger LOG = Logger.forClass(WhatsAppCleanerDeveloperActivity.class);
    /**
     * Each entry names a directory; a test.txt file is created inside it.
     */
    public static final List<String> junkPaths = new ArrayList<String>() {
        {
            add("/WhatsApp/.trash");
            add("/WhatsApp/.Shared");
            add("/WhatsApp/Media/wallpaper");
            add("/WhatsApp/Backups/wallpaper.bkup");
        }
    };
    /**
     * Type 1 matches the id given to the item in onCreate. The file writes run on a separate
     * thread to keep this I/O off the main thread.
     */
    public final ThinkItem.ThinkItemClickListener itemClickListener = (view, position, type) -> {
        if (type == 1) {
            new Thread(new Runnable() {
                public void run() {
                    WhatsAppCleanerDeveloperActivity.this.createJunkFiles();
                }
            }).start();
        }
    };

    /**
     * Mode "rw" creates the file if it is missing, and setLength extends or truncates it to
     * 10485760 bytes (10 × 1024 × 1024). No data is written, so the content is unspecified. A
     * missing parent directory makes the open throw FileNotFoundException, which is logged, and
     * the file is skipped.
     */
    public final void createDummyFile(File file) {
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(file, "rw");
            out.setLength(10485760);
        } catch (IOException e) {
            LOG.error(e);
        } finally {
            if (out != null) {
                try {
                    // Closing in finally releases the handle even when setLength fails; a close
                    // failure is ignored.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Five folders of five files plus four junk paths make 29 files, about 290 MiB in all.
     * Directories are not created here, so only folders that already exist receive files.
     */
    public final void createJunkFiles() {
        File dir = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Images");
        createDummyFile(new File(dir, "test.jpg"));
        createDummyFile(new File(dir, "test1.jpg"));
        createDummyFile(new File(dir, "test2.jpg"));
        createDummyFile(new File(dir, "test3.jpg"));
        createDummyFile(new File(dir, "test4.jpg"));
        File dir2 = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Video");
        createDummyFile(new File(dir2, "test.mp4"));
        createDummyFile(new File(dir2, "test1.mp4"));
        createDummyFile(new File(dir2, "test2.mp4"));
        createDummyFile(new File(dir2, "test3.mp4"));
        createDummyFile(new File(dir2, "test4.mp4"));
        File dir3 = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Voice Notes");
        createDummyFile(new File(dir3, "test.opus"));
        createDummyFile(new File(dir3, "test1.opus"));
        createDummyFile(new File(dir3, "test2.opus"));
        createDummyFile(new File(dir3, "test3.opus"));
        createDummyFile(new File(dir3, "test4.opus"));
        File dir4 = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Audio");
        createDummyFile(new File(dir4, "test.mp3"));
        createDummyFile(new File(dir4, "test1.mp3"));
        createDummyFile(new File(dir4, "test2.mp3"));
        createDummyFile(new File(dir4, "test3.mp3"));
        createDummyFile(new File(dir4, "test4.mp3"));
        File dir5 = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Documents");
        createDummyFile(new File(dir5, "test.doc"));
        createDummyFile(new File(dir5, "test1.pdf"));
        createDummyFile(new File(dir5, "test2.xml"));
        createDummyFile(new File(dir5, "test3.doc"));
        createDummyFile(new File(dir5, "test4.txt"));
        for (String junkPath : junkPaths) {
            // A child path with a leading slash still resolves under the storage root, because
            // File joins parent and child.
            createDummyFile(new File(new File(Environment.getExternalStorageDirectory(), junkPath), "test.txt"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_simple_developer);

        TitleBar titleBar = (TitleBar) findViewById(IdResources.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, "WhatsApp Developer");
        configurer.setBackButton(view -> finish());
        configurer.apply();

        List<ThinkItem> thinkItemList = new ArrayList<>();
        // The id 1 is what the click listener checks before creating files.
        TextThinkItem createJunk = new TextThinkItem(this, 1, "Create Junks");
        createJunk.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(createJunk);
        StringUtils.bindItems(thinkItemList, (ThinkList) findViewById(IdResources.tl_main));
    }
}
