/*
 * Shows one list of installed apps, ordered by name, cache update time or size according to the
 * type passed in its arguments. The view is built only when the activity implements
 * AppManagerActivityHost, which supplies the item listener and receives refresh requests when the
 * selection changes. Data enters through sortAndShow, which sorts the list, hands it to the
 * adapter, applies the search keyword and hides the loading view. From attach until its view is
 * destroyed the fragment listens on EventBus, redrawing single rows when an app's size changes and
 * re-sorting when the storage-size state changes. On every resume the grant overlay and the
 * adapter's locked flag follow the host's usage-permission state.
 */
package app.appmanager.ui.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import lib.boost.app.appmanager.business.AppStorageSizeState;
import app.appmanager.model.AppInfo;
import app.appmanager.model.AppSizeInfo;
import app.appmanager.ui.adapter.AppListAdapter;
import app.appmanager.ui.host.AppManagerActivityHost;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.selection.SelectableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：应用管理列表碎片
 */
public class AppManagerListFragment extends Fragment {

    public static final Logger LOG = Logger.forClass(AppManagerListFragment.class);

    /**
     * app列表
     */
    public List<AppInfo> appList;
    public AppListAdapter adapter;
    public VerticalRecyclerViewFastScroller fastScroller;

    public View loadingView;
    public View grantUsageView;

    /**
     * Selects the ordering and is one of TYPE_NAME, TYPE_CACHE or TYPE_SIZE; it is read from the
     * "apps_list_type" argument and stays 0, the name ordering, when no arguments are set.
     */
    public int listType = 0;
    /**
     * When non-empty, sortAndShow filters the shown list by this keyword after the data is set;
     * null or empty shows every app.
     */
    public String searchKeyword = null;

    public static final int TYPE_NAME = 0;
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_SIZE = 2;

    /**
     * 适配器监听器
     */
    public final AppListAdapter.AdapterListener adapterListener = new AppListAdapter.AdapterListener() {

    };

    /**
     * 适配器选择更改监听器
     */
    public final SelectableAdapter.SelectionListener cacheUpdateListener = new SelectableAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(SelectableAdapter selectableAdapter) {
            // Any selection change in the adapter asks the host activity to refresh its app list;
            // with no activity, or one that is not a host, nothing happens.
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof AppManagerActivityHost) {
                ((AppManagerActivityHost) activity).refreshAppList();
            }
        }
    };

    /**
     * Copies the host's grant-pending flag into the UI: the overlay is shown only on the cache
     * list while the grant is pending, and the adapter is locked whenever the grant is not
     * pending. Outside a host activity it does nothing, and it relies on onCreateView having built
     * the adapter and the grant view.
     */
    public final void updateGrantState() {
        if (getActivity() instanceof AppManagerActivityHost) {
            boolean isGrantPending = ((AppManagerActivityHost) getActivity()).isGrantPending();
            if (listType == TYPE_CACHE) {
                if (isGrantPending) {
                    grantUsageView.setVisibility(View.VISIBLE);
                } else {
                    grantUsageView.setVisibility(View.GONE);
                }
            }

            if (!isGrantPending) {
                adapter.locked = true;
            } else {
                adapter.locked = false;
            }
            // Redraws every row so that the new locked value takes effect.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Alphabetical order on the app name through String.compareTo, so upper and lower case letters
     * sort apart.
     */
    public Comparator<AppInfo> nameComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo app1, AppInfo app2) {
            return app1.name.compareTo(app2.name);
        }
    };

    public Comparator<AppInfo> cacheTimeComparator = new Comparator<AppInfo>() {
        // Returns the package's last size-update time, or -1 when the storage-size state is not
        // Updated or the package has no entry; before sizes load, every app ties and the list
        // falls back to name order.
        private long getCacheTime(String pkg) {
            AppStorageSizeState cache = AppStorageSizeState.getInstance();
            if (cache.state == AppStorageSizeState.State.Updated) {
                AppSizeInfo appSize = cache.sizeMap.get(pkg);
                if (appSize == null) {
                    return -1;
                }
                return appSize.lastUpdateTime;
            } else {
                return -1;
            }
        }

        @Override
        public int compare(AppInfo app1, AppInfo app2) {
            long time1 = getCacheTime(app1.packageName);
            long time2 = getCacheTime(app2.packageName);
            // Newest update time comes first and the name breaks ties: for times 500 and 300,
            // compare(500, 300) finds 300 > 500 false and returns -1, so the 500 app is placed
            // ahead.
            if (time1 == time2) {
                return app1.name.compareTo(app2.name);
            } else {
                return time2 > time1 ? 1 : -1;
            }
        }
    };

    public Comparator<AppInfo> sizeComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo app1, AppInfo app2) {
            // Largest size comes first and the name breaks ties: compare on sizes 10 and 20
            // returns 1, so the 20 app is placed ahead.
            if (app1.size == app2.size) {
                return app1.name.compareTo(app2.name);
            } else {
                return app2.size > app1.size ? 1 : -1;
            }
        }
    };

    /**
     * Sorts the given list in place by listType, then hides the loading view, gives the list to
     * the adapter, applies the search filter and clears the adapter's loading flag before one full
     * redraw. An unknown listType keeps the input order.
     */
    public final void sortAndShow(List<AppInfo> appList) {
        if (listType == TYPE_NAME) {
            Collections.sort(appList, nameComparator);
        } else if (listType == TYPE_SIZE) {
            Collections.sort(appList, sizeComparator);
        } else if (listType == TYPE_CACHE) {
            Collections.sort(appList, cacheTimeComparator);
        }
        loadingView.setVisibility(View.GONE);

        adapter.setData(appList);
        // The filter runs after setData, so the search keyword is applied again on every reload.
        if (!TextUtils.isEmpty(searchKeyword)) {
            new AppListAdapter.AppFilter(adapter).filter(searchKeyword);
        }
        adapter.loading = false;
        adapter.notifyDataSetChanged();

        // The fast scroller is used only for long lists: an item count of 49 after the filter step
        // leaves it off, and 50 turns it on.
        fastScroller.setInUse(adapter.getItemCount() >= 50);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be rebuilt without a new attach, and onDestroyView unregisters, so
        // registration is repeated here only when it is missing; EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle args = getArguments();
        if (args != null) {
            listType = args.getInt("apps_list_type");
        }
        View view = inflater.inflate(LayoutRes.fragment_appmanager_app_list, container, false);

        // The list setup needs the host to supply the item listener; without a host activity,
        // adapter and fastScroller stay null.
        if (getActivity() instanceof AppManagerActivityHost) {
            ThinkRecyclerView rvAppsList = view.findViewById(IdRes.rv_apps_list);

            rvAppsList.setHasFixedSize(true);
            rvAppsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            TextView tvEmptyView = view.findViewById(IdRes.tv_empty_view);
            tvEmptyView.setText(StringResources.text_no_apps);
            AppListAdapter.ItemListener adapterType = ((AppManagerActivityHost) getActivity()).getAdapterType();
            adapter = new AppListAdapter(getActivity(), adapterType);
            adapter.setSelectionEnabled(true);
            adapter.listener = cacheUpdateListener;
            adapter.adapterListener = adapterListener;
            // The adapter starts in the loading state until sortAndShow delivers data.
            adapter.loading = true;

            // 设置空视图并刷新其显示状态
            rvAppsList.bindEmptyView(tvEmptyView, adapter);
            rvAppsList.setAdapter(adapter);

            fastScroller = view.findViewById(IdRes.fast_scroller);
            // With no fast scroller in the layout, the method returns here, before the loading and
            // grant views below are looked up.
            if (fastScroller == null) {
                return view;
            }
            fastScroller.setRecyclerView(rvAppsList);
            fastScroller.setTimeout(1000L);
            rvAppsList.addOnScrollListener(fastScroller.getOnScrollListener());

        }
        loadingView = view.findViewById(IdRes.ll_loading);
        loadingView.setVisibility(View.VISIBLE);

        // The overlay starts hidden and updateGrantState shows it on resume; while it is up its
        // touch blocker keeps the list beneath from receiving touches, and the Allow button opens
        // the usage-access guide.
        grantUsageView = view.findViewById(IdRes.v_grant_usage);
        grantUsageView.setVisibility(View.GONE);
        grantUsageView.setOnTouchListener(new GrantTouchBlocker(this));
        ((Button) view.findViewById(IdRes.btn_allow)).setOnClickListener(new GrantClickListener(this));

        // set tips image icon
        ImageView imglogo = view.findViewById(IdRes.iv_tip_app_icon);
        JalmeTixManager.Listener listener = JalmeTixManager.getInstance().getListener();
        getActivity();
        // Throws NullPointerException when JalmeTixManager has no listener set, so creating the
        // view requires that listener.
        if (listener == null) {
            throw new NullPointerException();
        }
        imglogo.setImageResource(wifi.boost.earn.R.mipmap.ic_launcher);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters and drops the adapter data together with the view; onCreateView registers
        // again if the view is rebuilt.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.setData(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGrantState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppStorageSizeState.AppSizeChangedEvent event) {
        LOG.info("AppStorageSizeCache AppSize Changed ");
        // Rows are found through the adapter's package-to-position map; an unknown package gives
        // -1 and no update, and the "app_size" payload lets RecyclerView rebind only part of the
        // row.
        Integer position = adapter.positionMap.get(event.packageName);
        int itemPosition;
        if (position != null) {
            itemPosition = position;
        } else {
            itemPosition = -1;
        }
        if (itemPosition >= 0) {
            adapter.notifyItemChanged(itemPosition, "app_size");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppStorageSizeState.StateChangedEvent event) {
        // Cache times and sizes affect the cache and size orderings, so those lists re-sort a
        // copy. The name list just redraws.
        LOG.info("AppStorageSizeCache CacheState Changed :" + AppStorageSizeState.getInstance().state);
        // The list is copied because sortAndShow sorts in place, and this keeps appList in its
        // original order.
        if ((listType == TYPE_CACHE || listType == TYPE_SIZE) && appList != null) {
            sortAndShow(new ArrayList<>(appList));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
