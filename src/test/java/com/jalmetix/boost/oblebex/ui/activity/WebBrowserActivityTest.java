package com.jalmetix.boost.oblebex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.os.Looper;
import android.util.Base64;

import com.jalmetix.boost.applock.ui.activity.InitAppLockActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.browser.storage.BookmarkManager;
import app.browser.storage.ObleBexPrefs;
import app.browser.storage.XorFileInputStream;
import app.browser.storage.XorFileOutputStream;
import browser.storage.BrowserDatabase;
import browser.storage.BrowserHistoryDao;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBrowserActivityTest {

    @Test
    public void pageIsLoggedBookmarkedAndDarkened() throws Exception {
        BookmarkManager.instance = null;
        BrowserDatabase.instance = null;
        Application app = InitAppLockActivityTest.agreedStart();
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent(app, WebBrowserActivity.class).putExtra("url", "example.com/news")).setup().get();
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals("http://example.com/news", web.getLastLoadedUrl());

        // The page finishes loading: the visit goes to the history.
        web.getWebViewClient().onPageFinished(browser.webView, "http://example.com/news");
        BrowserHistoryDao history = new BrowserHistoryDao(app);
        InitAppLockActivityTest.await(() -> history.countByHost("example.com") == 1);

        // The bookmark button saves the page as a bookmark.
        browser.bottomBar.bookmarkButton.performClick();
        InitAppLockActivityTest.await(() -> BookmarkManager.getInstance(app).findByUrl("http://example.com/news") != null);

        // The bookmark list shows it (no fingerprint on this device, so no fingerprint check first).
        WebBrowserBookmarkActivity bookmarks = Robolectric.buildActivity(WebBrowserBookmarkActivity.class).setup().get();
        InitAppLockActivityTest.await(() -> bookmarks.bookmarkAdapter.getItemCount() == 1);
        assertEquals("http://example.com/news", bookmarks.bookmarkAdapter.bookmarks.get(0).url);

        // A download the page starts is saved to Downloads once confirmed.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.getDownloadListener().onDownloadStart("http://example.com/files/report.pdf", "ua", null, "application/pdf", 100);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment save = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("SaveImageDialogFragment");
        ((AlertDialog) save.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());

        // Night mode injects the bundled style sheet into the page.
        browser.bottomBar.darkModeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ObleBexPrefs.isDarkModeEnabled(app));
        byte[] css;
        try (InputStream in = app.getResources().openRawResource(wifi.boost.earn.R.raw.night_mode)) {
            css = new byte[in.available()];
            in.read(css);
        }
        String injected = web.getLastLoadedUrl();
        assertNotNull(injected);
        assertTrue(injected, injected.startsWith("javascript:") && injected.contains(Base64.encodeToString(css, Base64.NO_WRAP)));
    }

    @Test
    public void anObfuscatedFileReadsBackByteByByte() throws Exception {
        File file = File.createTempFile("favicon", null);
        try (OutputStream out = new XorFileOutputStream((byte) -102, new FileOutputStream(file))) {
            out.write(new byte[]{0x12, (byte) 0xFF});
        }
        try (XorFileInputStream in = new XorFileInputStream((byte) -102, file.getPath())) {
            assertEquals(0x12, in.read());
            assertEquals(0xFF, in.read());
            assertEquals(-1, in.read());
        }
    }
}
