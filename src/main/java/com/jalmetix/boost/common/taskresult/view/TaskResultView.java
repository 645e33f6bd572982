/*
 * Builds a vertical column of result cards shown after a task finishes. populate collects message
 * cards for features that are off or different from the task just run, and tints them in rotating
 * colours. It then adds ad entries according to the card type and layout style, and replaces the
 * old child views with new ones. The created rows are kept so the host can forward onResume and
 * onPause to them, and the next populate recycles them first. populate adds and removes views, so
 * it belongs on the main thread.
 */
package com.jalmetix.boost.common.taskresult.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.boost.main.R;
import app.applock.core.AppLockManager;
import app.lock.settings.AppLockSettings;
import app.info.PackageKey;
import app.torrenor.TorreNorManager;
import app.charge.monitor.LanriLor;
import app.home.card.AppLockCardClickListener;
import app.home.card.AppManagerCardClickListener;
import app.home.card.ElviFenCardClickListener;
import app.home.card.CacheCleanCardClickListener;
import app.home.card.DuplicateFilesCardClickListener;
import app.home.card.EmptyFolderCardClickListener;
import app.home.card.HomeCard;
import app.home.card.TelsaRaCardClickListener;
import app.home.card.ProcessCleanCardClickListener;
import app.home.card.AlvaVelCardClickListener;
import app.home.card.StorageCleanCardClickListener;
import app.taskresult.model.AdResultData;
import app.taskresult.model.FeedResultData;
import app.taskresult.model.MessageResultData;
import app.taskresult.model.ResultData;
import app.taskresult.model.SelfProductResultData;
import app.taskresult.view.AdResultView;
import app.taskresult.view.BaseResultView;
import app.taskresult.view.FeedResultView;
import app.taskresult.view.MessageResultView;
import app.taskresult.view.SelfProductResultView;
import app.toolbar.prefs.ToolbarPrefs;
import app.toolbar.notification.ToolbarManager;
import app.ads2.AdManager;
import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.startup.helper.RemoteConfigReader;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TaskResultView extends LinearLayout {
    /**
     * Views created by the last populate, kept so lifecycle calls reach them and so they can be
     * recycled when populate runs again; null until the first populate.
     */
    public List<BaseResultView<?>> rows;

    public TaskResultView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TaskResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Forwards resume to every current row and does nothing before the first populate.
     */
    public void onResume() {
        if (rows != null) {
            for (BaseResultView<?> view : rows) {
                view.onResume();
            }
        }
    }

    /**
     * Forwards pause to every current row, like onResume.
     */
    public void onPause() {
        if (rows != null) {
            for (BaseResultView<?> view : rows) {
                view.onPause();
            }
        }
    }


    /**
     * Builds the card list for the finished task named by cardType and then rebuilds the children;
     * at most the first two entries of adPlacements are used as ad slots. It returns without
     * touching any views when there is no context or the hosting activity is finishing or
     * destroyed.
     */
    public void populate(int cardType, String[] adPlacements) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        // homeCard carries the context, cardType and placements that each click listener and ad
        // entry below reads.
        HomeCard homeCard = new HomeCard(getContext(), cardType, adPlacements);
        ArrayList<ResultData> dataList = new ArrayList<>();

        // Auto boost
        if (RemoteConfigReader.isTorreNorEnabled() && !TorreNorManager.getInstance(homeCard.context).isTorreNorEnabled()) {
            // Reached only when remote config enables the feature and its manager reports it is
            // not turned on yet.
            MessageResultData data = new MessageResultData();
            data.iconResId = R.drawable.ic_vector_phone_boost;
            data.title = homeCard.context.getString(R.string.title_auto_boost);
            data.content = homeCard.context.getString(R.string.enable_auto_boost_desc);
            homeCard.context.getString(R.string.enable);
            // Tapping the card and tapping its button go to the same listener.
            data.clickHandler = data.buttonClickHandler = new CacheCleanCardClickListener(homeCard);
            dataList.add(data);
        }

        // Charge Monitor
        if (RemoteConfigReader.isLanriLorEnabled() && !LanriLor.getInstance(homeCard.context).isEnabled()) {
            MessageResultData data = new MessageResultData();
            data.iconResId = R.drawable.ic_vector_battery;
            data.title = homeCard.context.getString(R.string.charge_monitor);
            data.content = homeCard.context.getString(R.string.enable_charge_monitor_desc);
            homeCard.context.getString(R.string.enable);
            data.clickHandler = data.buttonClickHandler = new ProcessCleanCardClickListener(homeCard);
            dataList.add(data);
        }

        // Notification Clean
        if (homeCard.cardType != 5) {
            // Each feature card from here on is left out when cardType equals that card's number;
            // for example cardType 12 drops the big-files card and keeps the others.
            MessageResultData data = new MessageResultData();
            data.iconResId = R.drawable.ic_vector_notification_clean;
            data.title = homeCard.context.getString(R.string.title_notification_clean);
            data.content = homeCard.context.getString(R.string.enable_notification_cleaner_desc);
            homeCard.context.getString(R.string.enable);
            data.clickHandler = data.buttonClickHandler = new TelsaRaCardClickListener(homeCard);
            dataList.add(data);
        }

        // Big Files Cleaner Card
        if (homeCard.cardType != 12) {
            MessageResultData elviFenCleanerData = new MessageResultData();
            elviFenCleanerData.iconResId = R.drawable.ic_vector_big_files;
            elviFenCleanerData.title = homeCard.context.getString(R.string.title_big_files);
            elviFenCleanerData.content = homeCard.context.getString(R.string.big_file_clean_prompt);
            homeCard.context.getString(R.string.check);
            elviFenCleanerData.clickHandler = elviFenCleanerData.buttonClickHandler = new ElviFenCardClickListener(homeCard);
            dataList.add(elviFenCleanerData);
        }

        // Similar Photo Cleaner
        if (homeCard.cardType != 8) {
            MessageResultData alvaVelData = new MessageResultData();
            alvaVelData.iconResId = R.drawable.ic_vector_similar_photos;
            alvaVelData.title = homeCard.context.getString(R.string.title_similar_photo_cleaner);
            alvaVelData.content = homeCard.context.getString(R.string.card_message_check_similar_photos);
            homeCard.context.getString(R.string.check);
            alvaVelData.clickHandler = alvaVelData.buttonClickHandler = new AlvaVelCardClickListener(homeCard);
            dataList.add(alvaVelData);
        }

        // Duplicate File Cleaner Card
        if (homeCard.cardType != 13) {
            MessageResultData duplicateFileCleanerData = new MessageResultData();
            duplicateFileCleanerData.iconResId = R.drawable.ic_vector_duplicate_files_cleaner;
            duplicateFileCleanerData.title = homeCard.context.getString(R.string.title_duplicate_files_cleaner);
            duplicateFileCleanerData.content = homeCard.context.getString(R.string.duplicate_file_clean_prompt);
            homeCard.context.getString(R.string.check);
            duplicateFileCleanerData.clickHandler = duplicateFileCleanerData.buttonClickHandler = new DuplicateFilesCardClickListener(homeCard);
            dataList.add(duplicateFileCleanerData);
        }

        // Empty Folder Cleaner Card
        if (homeCard.cardType != 11) {
            MessageResultData emptyFolderCleanerData = new MessageResultData();
            emptyFolderCleanerData.iconResId = R.drawable.ic_vector_empty_folders_cleaner;
            emptyFolderCleanerData.title = homeCard.context.getString(R.string.title_empty_folder_cleaner);
            emptyFolderCleanerData.content = homeCard.context.getString(R.string.empty_folder_clean_prompt);
            homeCard.context.getString(R.string.check);
            emptyFolderCleanerData.clickHandler = emptyFolderCleanerData.buttonClickHandler = new EmptyFolderCardClickListener(homeCard);
            dataList.add(emptyFolderCleanerData);
        }

        // App Lock card
        if (!AppLockSettings.isLockEnabled(homeCard.context)) {
            // Reached only while app lock is off; the card needs a non-empty cached list of apps
            // recommended for locking.
            String[] lockedPackages = AppLockManager.getInstance(homeCard.context).getRecommendToLockAppsCache();
            if (lockedPackages != null && lockedPackages.length > 0) {
                MessageResultData appLockData = null;
                int count = lockedPackages.length;
                if (count > 0) {
                    appLockData = new MessageResultData();
                    appLockData.iconResId = R.drawable.ic_vector_lock;
                    appLockData.title = homeCard.context.getString(R.string.title_app_lock);
                    // count chooses the plural form and fills the message, and the resulting HTML
                    // is rendered with Html.fromHtml.
                    appLockData.content = Html.fromHtml(homeCard.context.getResources().getQuantityString(R.plurals.title_notification_applock, count, count));

                    ArrayList<PackageKey> packageKeys = new ArrayList<>();
                    for (String packageName : lockedPackages) {
                        // Only packages that are still installed get an icon, so the icon list can
                        // be shorter than count.
                        if (AppUtils.isPackageInstalled(homeCard.context, packageName)) {
                            packageKeys.add(new PackageKey(packageName));
                        }
                    }
                    appLockData.appIcons = packageKeys;
                    // hasMoreIcons uses the full cached length, so 4 cached packages set it even
                    // if fewer of them are installed.
                    appLockData.hasMoreIcons = lockedPackages.length > 3;

                    homeCard.context.getString(R.string.btn_notification_protect);
                    appLockData.clickHandler = appLockData.buttonClickHandler = new AppLockCardClickListener(homeCard);
                }
                if (appLockData != null) {
                    dataList.add(appLockData);
                }
            }
        }

        // Toolbar
        if (!ToolbarPrefs.isToolbarEnabled(ToolbarManager.getInstance(homeCard.context).appContext)) {
            // Reached when the toolbar setting, read through the toolbar manager's application
            // context, is off.
            MessageResultData data = new MessageResultData();
            data.iconResId = R.drawable.ic_vector_notification_toolbar;
            data.title = homeCard.context.getString(R.string.title_toolbar);
            data.content = homeCard.context.getString(R.string.enable_toolbar_desc);
            homeCard.context.getString(R.string.enable);
            data.clickHandler = data.buttonClickHandler = new StorageCleanCardClickListener(homeCard);
            dataList.add(data);
        }

        // App Manager card
        MessageResultData appManagerData = new MessageResultData();
        // The app manager card has no condition, so the list always holds at least this entry
        // before ads are considered.
        appManagerData.iconResId = R.drawable.ic_vector_app_manager;
        appManagerData.title = homeCard.context.getString(R.string.title_app_manager);
        appManagerData.content = homeCard.context.getString(R.string.check_app_memory_desc);
        homeCard.context.getString(R.string.check);
        appManagerData.clickHandler = appManagerData.buttonClickHandler = new AppManagerCardClickListener(homeCard);
        dataList.add(appManagerData);


        // Tints cycle through five colours by position among the message cards; with 7 cards the
        // tints are colours 1, 2, 3, 4, 5, 1, 2. Ads are inserted after this loop, so they never
        // shift the sequence.
        int colorIndex = 0;
        for (ResultData data : dataList) {
            if (data instanceof MessageResultData) {
                int[] iconColorArray = new int[] {
                    ContextCompat.getColor(homeCard.context, R.color.card_bg_color_1),
                    ContextCompat.getColor(homeCard.context, R.color.card_bg_color_2),
                    ContextCompat.getColor(homeCard.context, R.color.card_bg_color_3),
                    ContextCompat.getColor(homeCard.context, R.color.card_bg_color_4),
                    ContextCompat.getColor(homeCard.context, R.color.card_bg_color_5),
                };
                MessageResultData messageData = (MessageResultData)data;
                messageData.iconTint = iconColorArray[colorIndex % iconColorArray.length];
                colorIndex++;
            }
        }


        // Create Ad Params
        String[] cardAdPlacements = homeCard.adPlacements;
        // Ads are placed only when at least one placement is given; the second placement is used
        // only when it exists and the list is long enough.
        if (cardAdPlacements != null && cardAdPlacements.length > 0) {
            if (homeCard.cardType == 4) {
                // For cardType 4 the first ad goes second in the list. With 8 message cards the
                // list grows to 9, so the second ad goes in at index 5 and the list ends with 10
                // entries.
                dataList.add(1, homeCard.createAdParams(cardAdPlacements[0]));

                if (homeCard.adPlacements.length > 1 && dataList.size() > 5) {
                    dataList.add(5, homeCard.createAdParams(homeCard.adPlacements[1]));
                }
            } else {
                if (HomeCard.isFunctionStyle()) {
                    // In function style the first ad leads the list, and a second ad, if there is
                    // one, goes at index 3 once the list has more than 5 entries.
                    dataList.add(0, homeCard.createAdParams(homeCard.adPlacements[0]));
                    if (homeCard.adPlacements.length > 1 && dataList.size() > 5) {
                        dataList.add(3, homeCard.createAdParams(homeCard.adPlacements[1]));
                    }
                } else if (HomeCard.isNewsStyle()) {
                    // News style drops every message card and leaves the single ad entry as the
                    // only row.
                    dataList.clear();
                    dataList.add(0, homeCard.createAdParams(homeCard.adPlacements[0]));
                    AdManager.getInstance().isPresenterEnabled("F_TaskResult");
                }
            }
        }

        // Old views are detached and recycled before the new row list replaces them, so no old
        // view keeps receiving lifecycle calls.
        removeAllViews();

        // Recycle old items
        if (rows != null) {
            for (BaseResultView<?> v : rows) {
                v.recycle();
            }
        }
        rows = new ArrayList<>();

        // Create new items
        Context viewContext = getContext();
        // Each data class maps to its own view type; data of any other type produces no view and
        // is skipped.
        for (ResultData data : dataList) {
            BaseResultView view = null;
            if (data instanceof AdResultData) {
                AdResultData adResultData = (AdResultData)data;
                view = new AdResultView(viewContext);
                view.setData(adResultData);
            } else if (data instanceof MessageResultData) {
                MessageResultData messageResultData = (MessageResultData) data;
                view = new MessageResultView(viewContext);
                view.setData(messageResultData);
            } else if (data instanceof SelfProductResultData) {
                view = new SelfProductResultView(viewContext);
                view.setData((SelfProductResultData)data);
            } else if (data instanceof FeedResultData) {
                view = new FeedResultView(viewContext);
                view.setData((FeedResultData)data);
            }

            if (view != null) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // Rows get 10dp margins on the left, right and bottom and none on top, converted
                // to pixels for the current screen density.
                int dp10 = DensityUtils.dpToPx(getContext(), 10.0f);
                layoutParams.setMargins(dp10, 0, dp10, dp10);
                addView(view, layoutParams);

                // bind runs after the view is attached, and only views that were added end up in
                // rows for later resume, pause and recycle.
                view.bind();
                rows.add(view);
            }
        }
    }
}
