/*
 * Declares the context-aware MVP view that a presenter drives for the WelriVik screen. It receives
 * memory status for the reward, a progress percent, a title, timers and amounts keyed by an int
 * type, single items, a reward list and a count.
 */
package app.ui.view;

import android.content.Context;

import com.jalmetix.boost.welrivik.ui.view.WelriVikRewardView;

import app.boost.core.braviro.data.MemoryStatus;
import app.util.UsageColorManager;
import common.store.mvp.contextview.ContextMvpView;

import java.util.List;

public interface WelriVikView extends ContextMvpView {
    Context getContext();
    void setListener(UsageColorManager.ColorSet listener);
    void showReward(MemoryStatus memInfo);
    void setRewardItem(MemoryStatus memInfo);
    /**
     * The interface sets no range for percent, so each implementation decides how to treat values
     * outside 0 to 100.
     */
    void showProgress(int percent);
    void showTitle(String title);
    void showTimer(int type, long time);
    void showItem(int type, String title, int content);
    void showRewardList(List<WelriVikRewardView.RewardItem> list);
    void showAmount(int type, long amount);
    void showCount(int count);
}
