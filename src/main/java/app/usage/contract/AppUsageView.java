/*
 * Declares the view contract for the app-usage screens: receive an AppUsageSummary through
 * setPresenter and supply a Context.
 */
package app.usage.contract;

import android.content.Context;

import common.ui.mvp.view.BaseView;
import app.diary.model.AppUsageSummary;

public interface AppUsageView extends BaseView {

    public void setPresenter(final AppUsageSummary summary);

    public Context getContext();
}
