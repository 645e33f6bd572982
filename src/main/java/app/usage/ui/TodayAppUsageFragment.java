/*
 * Shows one AppUsageSummary as a vertical list. onCreateView inflates the layout and attaches an
 * AppUsageAdapter to its recycler view, and setPresenter later hands a summary to that adapter and
 * redraws it. The annotation names TodayAppUsagePresenter as the presenter bound to this fragment.
 */
package app.usage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.IdRes;
import app.LayoutRes;
import common.ui.mvp.annotation.PresenterBinding;
import app.core.store.mvp.view.BaseFragment;
import app.ui.mvp.base.MvpView;
import app.diary.model.AppUsageSummary;
import app.diary.ui.adapter.AppUsageAdapter;
import app.usage.contract.AppUsageView;

import com.jalmetix.boost.appdiary.ui.presenter.TodayAppUsagePresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

@PresenterBinding(TodayAppUsagePresenter.class)
public class TodayAppUsageFragment extends BaseFragment<MvpView> implements AppUsageView {

    public AppUsageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View root = inflater.inflate(LayoutRes.fragment_app_usage, container, false);

        ThinkRecyclerView recyclerView = root.findViewById(IdRes.rv_apps);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new AppUsageAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void setPresenter(final AppUsageSummary summary) {
        // The adapter is created in onCreateView, so this must run after it; each call replaces
        // the whole summary and redraws every row.
        adapter.summary = summary;
        adapter.notifyDataSetChanged();
    }
}
