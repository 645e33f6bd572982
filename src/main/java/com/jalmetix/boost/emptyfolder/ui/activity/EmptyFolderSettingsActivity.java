/*
 * Settings screen for the empty-folder scan: a toggle list whose switches write scan preferences,
 * with an SD card toggle only when an SD card path exists. Turning the SD option on without write
 * permission opens a permission screen, and onActivityResult keeps or reverts the option depending
 * on the outcome. Every toggle change also zeroes the stored last scan time.
 */
package com.jalmetix.boost.emptyfolder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmetix.boost.emptyfolder.ui.activity.sd.RequireDocumentApiPermissionActivity;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.emptyfolder.EmptyFolderPrefs;
import app.storage.SdcardDocumentUtils;
import app.ui.activity.BaseActivity;
import app.common.core.ui.list.ListAdapter;
import app.common.core.ui.list.ListItem;
import app.common.core.ui.list.ToggleListItem;

import java.util.ArrayList;

public class EmptyFolderSettingsActivity extends BaseActivity {

    /**
     * Set only when an SD card path exists; onStart and onActivityResult repeat that same check
     * before using it.
     */
    public ToggleListItem sdFolderItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_empty_folder_cleaner_settings);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_empty_folder_cleaner_settings));
        configure.setBackButton(v -> finish());
        configure.apply();

        ArrayList<ListItem> itemList = new ArrayList<>();
        // Android-created folders are scanned by default when the preference has never been
        // written.
        ToggleListItem toggleButtonListItem = new ToggleListItem(
                EmptyFolderSettingsActivity.this,
                ID_ANDROID_FOLDER,
                getString(StringResources.scan_android_created_folders),
                EmptyFolderPrefs.prefs.getBoolean(this, "need_to_scan_android_folder", true));
        toggleButtonListItem.setToggleButtonClickListener(toggleListener);
        itemList.add(toggleButtonListItem);

        if (SdcardDocumentUtils.hasSdcardPath()) {
            // Starts from the current write permission, then onStart overwrites it with the stored
            // preference.
            ToggleListItem sdFolder = new ToggleListItem(
                    EmptyFolderSettingsActivity.this, ID_SD_FOLDER,
                    getString(StringResources.scan_sd_folders),
                    SdcardDocumentUtils.hasWritePermission(EmptyFolderSettingsActivity.this));
            sdFolder.setToggleButtonClickListener(toggleListener);
            sdFolderItem = sdFolder;
            itemList.add(sdFolder);
        }

        ListAdapter adapter = new ListAdapter(itemList);
        ThinkList thinkList = findViewById(IdRes.tl_main);
        thinkList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(SdcardDocumentUtils.hasSdcardPath()){
            // The stored preference, false by default, decides what the toggle shows each time the
            // screen starts.
            boolean isOpen = EmptyFolderPrefs.prefs.getBoolean(getApplicationContext(), "need_to_scan_sd_folder", false);
            sdFolderItem.setToggleButtonStatus(isOpen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request turns the SD option on; any other result switches
        // both the toggle and the preference off.
        if(requestCode == REQUEST_CODE_ASK_PERMISSION && resultCode == RESULT_OK){
            EmptyFolderPrefs.setNeedToScanSdFolder(getApplicationContext(), true);
        }else {
            if (SdcardDocumentUtils.hasSdcardPath()){
                sdFolderItem.setToggleButtonStatus(false);
            }
            EmptyFolderPrefs.setNeedToScanSdFolder(getApplicationContext(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public ToggleListItem.ToggleButtonClickListener toggleListener = new ToggleListItem.ToggleButtonClickListener() {
        @Override
        public void onToggleChanged(View itemView, int position, int itemId, boolean open) {
            // itemId is the id given to each ToggleListItem, so the cases match the constants
            // below.
            switch (itemId) {
                case ID_ANDROID_FOLDER:
                    EmptyFolderPrefs.prefs.setBoolean(getApplicationContext(), "need_to_scan_android_folder", open);
                    EmptyFolderPrefs.prefs.setLong(getApplicationContext(), "last_scan_folder_time", 0L);
                    break;
                case ID_SD_FOLDER:
                    EmptyFolderPrefs.setNeedToScanSdFolder(getApplicationContext(), open);
                    EmptyFolderPrefs.prefs.setLong(getApplicationContext(), "last_scan_folder_time", 0L);
                    // The preference is written before asking, so a declined request is undone in
                    // onActivityResult.
                    if (open && !SdcardDocumentUtils.hasWritePermission(getApplicationContext())){
                        RequireDocumentApiPermissionActivity.startForPurpose(EmptyFolderSettingsActivity.this,
                                RequireDocumentApiPermissionActivity.Purpose.DeleteOriginalFile,
                                REQUEST_CODE_ASK_PERMISSION);
                    }
            }

        }

        @Override
        public boolean isToggleAllowed(View itemView, int position, int itemId, boolean isCheck) {
            // No toggle change is refused.
            return true;
        }
    };

    /**
     * Item ids only need to differ from each other; they are matched in onToggleChanged.
     */
    private static final int ID_ANDROID_FOLDER = 11;
    private static final int ID_SD_FOLDER = 12;
    /**
     * Request code passed to the permission screen and checked in onActivityResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSION = 42;
}
