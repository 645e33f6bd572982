/*
 * Fills the WeChat cleaner screen with the result of a junk scan. The main activity registers a
 * new instance with its presenter, and the presenter calls onScanStart and onScanComplete. Both
 * methods read and write the activity's public view fields directly and null-check them, so views
 * missing from the layout are tolerated. On completion the callback either leaves for an
 * empty-result screen, or shows the formatted size and builds the category list, whose rows report
 * clicks through a CleanerMainListener.
 */
package com.jalmetix.boost.wechat.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;


import com.jalmetix.boost.mireria.ui.activity.CleanJunkActivity;
import com.jalmetix.boost.wechat.ui.presenter.WeChatCleanerMainPresenter;

import app.DrawableRes;
import app.IdRes;
import app.StringResources;
import app.share.files.MediaFileScanner;
import app.wechat.model.JunkGroup2;
import app.wechat.adapter.CleanerAdapter;
import app.wechat.presenter.CleanerMainListener;
import app.whatsapp.model.MediaGroup;
import app.ads2.AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScanResultCallback implements WeChatCleanerMainPresenter.JunkScanTask.ScanCallback {
	private final WeChatCleanerMainActivity mainActivity;

	public ScanResultCallback(WeChatCleanerMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onScanStart() {
		// The loading view appears only when the scanning container exists but is already hidden,
		// as it is after setScanningState(true).
		if (mainActivity.scanningContainer != null
				&& mainActivity.scanningContainer.getVisibility() != View.VISIBLE
				&& mainActivity.loadingContainer != null) {
			mainActivity.loadingContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScanComplete(JunkGroup2 junkGroup2) {
		// Passing true hides the scanning container and stops its animation; see setScanningState.
		WeChatCleanerMainActivity.setScanningFromActivity(mainActivity, true);

		if (mainActivity.loadingContainer != null) {
			mainActivity.loadingContainer.setVisibility(View.GONE);
		}

		// A scan with nothing selected opens the clean screen in its no-junk mode and closes this
		// one, so no list is built.
		if (junkGroup2.selectedSize <= 0) {
			CleanJunkActivity.startWithoutClean(mainActivity,
					mainActivity.getString(StringResources.wechat_cleaner),
					mainActivity.getString(StringResources.wechat_cleaner_no_junk));
			mainActivity.finish();
			return;
		}

		if (mainActivity.totalSizeText != null && mainActivity.unitText != null) {
			MediaFileScanner scanner = MediaFileScanner.getInstance();
			long size = junkGroup2.selectedSize;
			TextView sizeView = mainActivity.totalSizeText;
			TextView unitView = mainActivity.unitText;
			if (scanner == null) {
				throw null;
			}
			String sizeText;
			String unit;
			// Show the size in the largest unit it exceeds, with two decimals
			if (size > 1073741824L) {
				// For example, 1610612736 bytes gives "1.50" and GB. Because the tests are strict,
				// exactly 1048576 bytes shows as 1024.00 KB. The default locale may print a comma
				// as the decimal separator.
				sizeText = String.format(Locale.getDefault(), "%.2f", Float.valueOf(size * 1.0F / 1073741824.0F));
				unit = "GB";
			} else if (size > 1048576L) {
				sizeText = String.format(Locale.getDefault(), "%.2f", Float.valueOf(size * 1.0F / 1048576.0F));
				unit = "MB";
			} else {
				sizeText = String.format(Locale.getDefault(), "%.2f", Float.valueOf(size * 1.0F / 1024.0F));
				unit = "KB";
			}
			sizeView.setText(sizeText);
			unitView.setText(unit);
			mainActivity.unitText.setVisibility(View.VISIBLE);

			mainActivity.findViewById(IdRes.tv_wechat_cleaner_main_cleanable).setVisibility(View.VISIBLE);
		}

		RecyclerView rv_recycler = mainActivity.categoryRecyclerView;
		if (rv_recycler == null) {
			return;
		}


		rv_recycler.setLayoutManager(new LinearLayoutManager(
				mainActivity, RecyclerView.VERTICAL,
				false));

		RecyclerView.ItemAnimator itemAnimator = rv_recycler.getItemAnimator();
		// Turning off change animations stops the cross-fade when an adapter item is updated in
		// place.
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}

		ArrayList<CleanerAdapter.CleanItem> cleanItemList = new ArrayList<>();
		List junkFiles = junkGroup2.files;
		if (junkFiles == null) {
			junkFiles = new ArrayList();
		}
		// The first row summarises all junk files and the total size; an empty list is used when
		// files is null.
		cleanItemList.add(new CleanerAdapter.JunkCategoryItem(junkFiles, junkGroup2.totalSize));


		// Each selected group adds one row chosen by its type. Types 1, 2 and 7 use the
		// image/video row, and 4 and 5 use the other-message row. Any other type adds no row.
		for (MediaGroup group : junkGroup2.selectedFiles) {
			switch (group.type) {
				case 1:
					cleanItemList.add(new CleanerAdapter.ImageVideoItem(
							1,
							DrawableRes.ic_vector_whatsapp_video,
							mainActivity.getString(StringResources.text_title_video_message),
							group));
					break;
				case 2:
					cleanItemList.add(new CleanerAdapter.ImageVideoItem(
							2,
							DrawableRes.ic_vector_whatsapp_image,
							mainActivity.getString(StringResources.text_title_image_message),
							group));
					break;
				case 4:
					cleanItemList.add(new CleanerAdapter.OtherMsgItem(
							4,
							DrawableRes.ic_vector_whatsapp_audio,
							mainActivity.getString(StringResources.text_title_audio_message),
							group));
					break;
				case 5:
					cleanItemList.add(new CleanerAdapter.OtherMsgItem(
							5,
							DrawableRes.ic_vector_whatsapp_documents,
							mainActivity.getString(StringResources.text_title_document_message),
							group));
					break;
				case 7:
					cleanItemList.add(new CleanerAdapter.ImageVideoItem(
							7,
							DrawableRes.ic_vector_wechat_emoji,
							mainActivity.getString(StringResources.text_title_wechat_emoji_message),
							group));
					break;
			}
		}

		// The adapter forwards row events to a CleanerMainListener built on the activity.
		CleanerAdapter adapter = new CleanerAdapter(
				cleanItemList,
				new CleanerMainListener(mainActivity));
		rv_recycler.setAdapter(adapter);


		if (mainActivity == null) {
			throw null;
		}
		AdManager.getInstance().isPresenterEnabled("NB_WechatCleanMain");
	}
}
