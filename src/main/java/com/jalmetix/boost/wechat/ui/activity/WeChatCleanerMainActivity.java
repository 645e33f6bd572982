/*
 * Runs the WeChat cleaner screen. It shows a scanning animation, asks its presenter for a scan
 * result, and lets a ScanResultCallback fill the view fields that onCreate looks up. The presenter
 * answers through the CleanerView methods setScanning and refresh, and each of these hands it a
 * fresh ScanResultCallback. Static helpers take the activity as their first argument, so the
 * callback and adapters can toggle the scanning state, open a category's file list or start
 * cleaning the selected categories. An interstitial is loaded at start and offered on back, while
 * a native ad presenter follows the activity's pause, resume and destroy.
 */
package com.jalmetix.boost.wechat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;
import com.jalmetix.boost.mireria.ui.activity.CleanJunkActivity;
import com.jalmetix.boost.wechat.ui.presenter.WeChatCleanerMainPresenter;
import com.jalmetix.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.boost.main.ads.event.NativeAndBannerAdLoadedEvent;
import app.reminder.AdLoader;
import app.ui.activity.BaseActivity;
import app.mireria.model.JunkSizeIndex;
import app.wechat.adapter.CleanCategoryAdapter;
import app.wechat.adapter.CleanerAdapter;
import app.wechat.cleaner.ui.CleanerView;
import app.wechat.cleaner.ui.WeChatCleanerView;
import app.whatsapp.model.MediaFile;
import app.whatsapp.model.MediaGroup;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import common.ui.mvp.annotation.PresenterBinding;
import app.tracking.AnalyticsTracker;
import app.util4.TextFormats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(WeChatCleanerMainPresenter.class)
public class WeChatCleanerMainActivity extends BaseActivity<WeChatCleanerView>
		implements CleanerView {

	public static final Logger LOGGER = Logger.create(WeChatCleanerMainActivity.class);

	/**
	 * These public view fields are assigned in onCreate and then read and changed by
	 * ScanResultCallback. Each may be null if the layout lacks its id, and readers check for that.
	 */
	public View scanningContainer;
	public ScanAnimationView scanAnimationView;
	public AppCompatTextView totalSizeText;
	public AppCompatTextView unitText;
	public RecyclerView categoryRecyclerView;
	public View loadingContainer;

	public NativeAdPresenter nativeAdPresenter;
	/**
	 * Interstitial loader for the I_WeChatCleanerMain placement; it is loaded in onCreate, shown
	 * from onBackPressed and destroyed in onDestroy.
	 */
	public AdLoader adLifecycleHelper = new AdLoader(this, "I_WeChatCleanerMain");

	/**
	 * Hides the given ad container and swaps in a new native banner presenter for
	 * NB_WechatCleanMain. The old presenter is destroyed first, so only one stays alive. A null
	 * result is only logged.
	 */
	public static void hideNativeAd(WeChatCleanerMainActivity activity, LinearLayout ll_ad2) {
		if (activity == null) {
			throw null;
		}
		ll_ad2.setVisibility(View.GONE);

		NativeAdPresenter presenter = activity.nativeAdPresenter;
		if (presenter != null) {
			presenter.destroy(activity);
		}
		activity.nativeAdPresenter = AdManager.getInstance().createNativeBannerAd(activity, "NB_WechatCleanMain");
		if (activity.nativeAdPresenter == null) {
			LOGGER.warn("Create AdPresenter from NB_LOCK_SCREEN is null");
		}
	}

	public static void setScanningFromActivity(
			WeChatCleanerMainActivity activity,
			boolean scanning)
	{
		activity.setScanningState(scanning);
	}

	public static void onJunkItemClicked(
			WeChatCleanerMainActivity activity,
			CleanerAdapter.CleanItem item,
			int i)
	{
		if (activity == null) {
			throw null;
		}
		LOGGER.debug( "==> onItemClicked " + i);
		MediaGroup group = item.getFileGroup();
		// Only groups that have bytes to show and a type other than 6 open the message list; other
		// clicks are only logged.
		if (group != null && group.totalSize > 0 && group.type != 6) {
			WhatsAppCleanerJunkMessageActivity.start(
					activity,
					group,
					1);
		}
	}

	/**
	 * Each selected category becomes one CacheJunkItem that holds all its file paths. Deselected
	 * and null items, groups, file arrays and files are skipped.
	 */
	public static void startCleanJunk(
			WeChatCleanerMainActivity activity,
			List<CleanCategoryAdapter.CategoryItem> selectedItemList
	)
	{
		if (activity == null) {
			throw null;
		}
		HashSet<JunkItem> junkItemSet = new HashSet<>();
		long totalSize = 0;
		for (CleanCategoryAdapter.CategoryItem categoryItem : selectedItemList) {
			if (categoryItem == null || !categoryItem.selected) {
				continue;
			}
			MediaGroup c = categoryItem.info;
			if (c == null) {
				continue;
			}
			List<MediaFile> mediaFileArr = c.files;
			if (mediaFileArr == null) {
				continue;
			}
			CacheJunkItem cacheJunkItem = new CacheJunkItem(
					0,
					"com.cachejunk.placeholder");
			ArrayList<String> arrayList = new ArrayList<>();
			for (MediaFile mediaFile : mediaFileArr) {
				if (mediaFile == null) {
					continue;
				}
				arrayList.add(mediaFile.path);
			}
			cacheJunkItem.paths = arrayList;
			// Each item's size is the group's totalSize, not a sum over the paths actually added,
			// so skipped null files still count. For example, selected categories of 3 MB and 2 MB
			// give two items and a message showing 5 MB.
			cacheJunkItem.size.set(c.totalSize);
			totalSize += c.totalSize;
			junkItemSet.add(cacheJunkItem);
		}
		CleanJunkActivity.startWithJunk(activity,
				new JunkSizeIndex(junkItemSet),
				activity.getString(StringResources.wechat_cleaner),
				activity.getString(StringResources.wechat_clean_message, TextFormats.formatFileSize(totalSize)),
				"we_chat");
	}

	@Override
	public void setScanning(boolean scanning) {
		// True registers a new callback so the presenter can deliver its result; false closes the
		// screen.
		if (scanning) {
			getPresenter().setOnCleanListener(new ScanResultCallback(this));
		} else {
			finish();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * True hides the scanning container (8 is View.GONE) and stops the animation; false shows it
	 * (0 is View.VISIBLE) and starts the animation. The callback passes true when a scan
	 * completes, and onCreate passes false before asking for the result.
	 */
	public final void setScanningState(boolean scanning) {
		View view = scanningContainer;
		if (view != null) {
			int i = 0;
			if (scanning) {
				i = 8;
			}
			view.setVisibility(i);
		}
		if (scanning) {
			ScanAnimationView scanAnimationView = this.scanAnimationView;
			if (scanAnimationView != null) {
				scanAnimationView.stopAnimation();
				if (this.scanAnimationView == null) {
					throw null;
				}
				return;
			}
			return;
		}
		ScanAnimationView scanAnimationView2 = this.scanAnimationView;
		if (scanAnimationView2 != null) {
			scanAnimationView2.startAnimation();
		}
	}

	@Override
	public void refresh() {
		// Same registration as setScanning(true), so the presenter delivers its result to a fresh
		// callback bound to this activity.
		getPresenter().setOnCleanListener(new ScanResultCallback(this));
	}

	@Override
	public void onBackPressed() {
		// When the interstitial is loaded it is shown and the back press is consumed; otherwise
		// the dispatcher does its default back handling.
		if (adLifecycleHelper.showIfLoaded()) {
			return;
		}
		getOnBackPressedDispatcher().onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_wechat_cleaner_main);

		// Registered here and unregistered in onDestroy, so main-thread ad events reach this
		// activity only during its lifetime.
		EventBus.getDefault().register(this);

		scanningContainer = findViewById(IdRes.ll_wechat_cleaner_main_scanning_container);
		scanAnimationView = findViewById(IdRes.sav_wechat_cleaner_main_scanning);
		totalSizeText = findViewById(IdRes.tv_wechat_cleaner_main_total_size);
		unitText = findViewById(IdRes.tv_wechat_cleaner_main_unit);
		categoryRecyclerView = findViewById(IdRes.rv_wechat_cleaner_main_category);
		loadingContainer = findViewById(IdRes.ll_wechat_cleaner_main_loading_container);


		// TitleBar
		List<TitleBar.TitleButtonInfo> titleButtonInfoList = new ArrayList<>();
		// The recycle-bin title button opens FileRecycleBinActivity.
		TitleBar.TitleButtonInfo deletedItem = new TitleBar.TitleButtonInfo(
				new TitleBar.IconInfo(DrawableRes.ic_vector_recycle_bin),
				new TitleBar.TitleTextInfo(StringResources.recycle_bin),
				(v1, buttonInfo, index) -> {
					Intent intent = new Intent(
							WeChatCleanerMainActivity.this,
							FileRecycleBinActivity.class);
					startActivity(intent);
				});
		titleButtonInfoList.add(deletedItem);

		TitleBar titleBar = findViewById(IdRes.tb_wechat_cleaner_main_bar);
		TitleBar.Configurer configure = titleBar.getConfigure();
		configure.setTitle(TitleBar.TitleMode.View, getString(StringResources.wechat_cleaner));
		// The button list is assigned before configure.apply() runs, so it is in place when the
		// configuration is applied.
		titleBar.buttons = titleButtonInfoList;
		configure.setBackButton(v -> finish());
		configure.apply();


		// The scanning container and animation are shown before showResult, because the callback
		// hides them again when the result arrives.
		setScanningState(false);
		getPresenter().showResult();

		adLifecycleHelper.load();

		AnalyticsTracker.getInstance().checkInitialized();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		adLifecycleHelper.destroy();

		// Within this class only hideNativeAd sets this presenter, so it may still be null here
		// and in onPause and onResume.
		if (nativeAdPresenter != null) {
			nativeAdPresenter.destroy(this);
		}
		super.onDestroy();

	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNativeAndBannerAdLoaded(NativeAndBannerAdLoadedEvent event) {
		throw null;
	}


	@Override
	public void onPause() {
		super.onPause();

		NativeAdPresenter presenter = this.nativeAdPresenter;
		if (presenter != null) {
			presenter.pause(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		NativeAdPresenter presenter = this.nativeAdPresenter;
		if (presenter != null) {
			presenter.resume(this);
		}
	}

}
