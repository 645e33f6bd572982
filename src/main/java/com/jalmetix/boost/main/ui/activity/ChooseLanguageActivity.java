/*
 * Language picker. onCreate builds one list item per entry of languageCodes, labels each in its
 * own language, and pre-selects the entry whose code matches the stored "language" preference. A
 * tap stores the tapped code, then either ends the process for the follow-system entry or switches
 * the shared locale. In that second case it re-creates every registered activity, deferring paused
 * ones, before closing the picker.
 */
package com.jalmetix.boost.main.ui.activity;

import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.activity.ActivityRegistry;
import lib.base.common.ui.list.LanguageAdapter;
import lib.base.common.ui.list.LanguageThinkItem;
import lib.base.common.ui.list.SelectableThinkItem;
import lib.base.common.ui.list.ThinkItem;
import app.util4.DensityUtils;
import common.text.StringUtils;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.ui.listener.LanguageCloseListener;

import java.util.ArrayList;
import java.util.Locale;

public class ChooseLanguageActivity extends BaseActivity {
    public static final Logger LOG = Logger.createLogger(ChooseLanguageActivity.class);

    /**
     * Position doubles as the item index: item i stores languageCodes[i], and the null at 0 is the
     * follow-system entry.
     */
    public String[] languageCodes = {
            null,
            "en",
            "ar",
            "de",
            "es",
            "fr",
            "hi",
            "in",
            "it",
            "ja",
            "ko",
            "pt",
            "ru",
            "th",
            "tr",
            "vi",
            "zh",
            "zh_TW",
            "zh_HK"
    };

    public final SelectableThinkItem.ItemClickListener languageItemClickListener = new SelectableThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View v, int languageIndex, int itemId) {
            // Index 0 stores null, so the lookup in onCreate later finds no setting and selects
            // index 0 again.
            AppPrefs.prefs.setString(ChooseLanguageActivity.this, "language", languageCodes[languageIndex]);
            AppPrefs.commit(ChooseLanguageActivity.this);
            StringUtils.appendAndLog(StringUtils.builderOf("Change language to "), languageCodes[languageIndex], LOG);

            // For follow-system, the process is killed instead of re-creating activities in place.
            if (languageIndex == 0) {
                // 跟随系统
                // Follow the system
                Process.killProcess(Process.myPid());
            } else {
                Locale locale = CommonUtils.parseLocale(languageCodes[languageIndex]);
                // The static locale is set before updateLocale is called with the application
                // context.
                DensityUtils.locale = locale;
                DensityUtils.updateLocale(getApplicationContext());

                for (app.activity.BaseActivity activity : ActivityRegistry.getInstance().activities) {
                    // Paused activities are flagged with recreateRequested instead of being
                    // re-created now.
                    if (!activity.paused) {
                        activity.recreate();
                    } else {
                        activity.recreateRequested = true;
                    }
                }
            }
            ChooseLanguageActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_choose_language);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.change_language));
        configure.setBackButton(new LanguageCloseListener(this));
        configure.apply();

        final ArrayList<ThinkItem> languageItemList = new ArrayList<>();
        for (int i = 0; i < languageCodes.length; i++) {
            String languageText;
            String languageCode = languageCodes[i];
            // The three Chinese codes use fixed labels instead of locale display names.
            if ("zh".equals(languageCode)) {
                languageText = "简体中文";
            } else if ("zh_TW".equals(languageCode)) {
                languageText = "繁體中文（臺灣）";
            } else if ("zh_HK".equals(languageCode)) {
                languageText = "繁體中文（香港）";
            } else {
                Locale locale = CommonUtils.parseLocale(languageCode);
                // When parseLocale gives no locale, the localized auto label is used.
                if (locale != null) {
                    languageText = locale.getDisplayName(locale);
                    // Capitalizes the first letter: "fr" displays as "français" and becomes
                    // "Français".
                    if (languageText.length() >= 2) {
                        char ch0 = languageText.charAt(0);
                        if (Character.isLowerCase(ch0)) {
                            languageText = Character.toUpperCase(ch0) + languageText.substring(1);
                        }
                    }
                } else {
                    languageText = getString(StringResources.auto);
                }
            }

            // In debug mode each coded entry gets its code appended, for example "Français {fr}";
            // the follow-system entry does not.
            if (AppPrefs.isDebugEnabled(this) && languageCodes[i] != null) {
                languageText = StringUtils.concat(StringUtils.builderOf(languageText).append(" {"), languageCodes[i], "}");
            }

            SelectableThinkItem item = new LanguageThinkItem(this, i, languageText);
            item.setThinkItemClickListener(languageItemClickListener);
            languageItemList.add(item);
        }

        ThinkList languageThinkList = findViewById(IdRes.tlv_language);
        int selectedIndex = 0;
        // Read with a null default, so a missing preference keeps index 0 selected.
        String languageCodeSetting = AppPrefs.prefs.getString(this, "language", null);
        if (languageCodeSetting != null) {
            // Starts at 1 to skip the null entry; a stored code that is not in the array leaves
            // index 0 selected.
            for (int i = 1; i < languageCodes.length; i++) {
                if (languageCodes[i].equals(languageCodeSetting)) {
                    // 支持该语言，选中该语言
                    // Supports this language, select this language
                    selectedIndex = i;
                    break;
                }
            }
        }
        LanguageAdapter languageAdapter = new LanguageAdapter(languageItemList, selectedIndex);
        languageThinkList.setAdapter(languageAdapter);
    }
}
