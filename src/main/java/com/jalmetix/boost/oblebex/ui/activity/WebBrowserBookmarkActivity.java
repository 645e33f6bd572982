/*
 * A bookmark screen that lists saved web bookmarks and hides them behind fingerprint
 * authentication when the device supports it. onCreate wires the title bar, the add button, and
 * the recycler with its empty view and optional fast scroller. onStart hides the list and button
 * while authentication runs, shows them again from the onListening callback, and always calls the
 * presenter's onFaviconDone. Bookmark data comes back through showBookmarks.
 * BookmarkEditDialogFragment handles both adding, for a negative id, and editing or deleting, for
 * any other id, and passes each result to a presenter method.
 */
package com.jalmetix.boost.oblebex.ui.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserBookmarkPresenter;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.AppAnimations;
import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.applock.core.FingerprintHelper;
import app.ui.activity.BaseActivity;
import browser.model.WebUrlRecord;
import app.browser.ui.activity.BookmarkAddListener;
import app.browser.ui.activity.BookmarkCloseListener;
import app.browser.ui.activity.BookmarkScrollListener;
import app.browser.ui.adapter.BookmarkAdapter;
import app.oblebex.bookmark.view.BookmarkListView;
import app.oblebex.bookmark.view.FaviconFetchView;
import app.core.Logger;
import app.fingerprint.FingerprintListener;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.List;

@PresenterBinding(value = { WebBrowserBookmarkPresenter.class })
public class WebBrowserBookmarkActivity extends BaseActivity<FaviconFetchView> implements BookmarkListView
{
    public static final Logger LOG33 = Logger.createLogger(WebBrowserBookmarkActivity.class);
    // Set when onStart begins fingerprint authentication; onStop reads it to decide whether to
    // cancel that authentication.
    public boolean authInProgress = false;

    public FloatingActionButton fabAdd;
    public LinearLayout fingerprintView;
    public ThinkRecyclerView bookmarkList;
    public BookmarkAdapter bookmarkAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_browser_bookmark);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_secure_bookmark));
        configurer.setBackButton(new BookmarkCloseListener(this));
        configurer.apply();

        fingerprintView = findViewById(IdRes.ll_fingerprint_view);

        fabAdd = findViewById(IdRes.fab_add);
        fabAdd.setOnClickListener(new BookmarkAddListener(this));

        bookmarkAdapter = new BookmarkAdapter(this);
        // adapterListener is declared further down, but as a field initializer it is already
        // assigned before onCreate runs.
        bookmarkAdapter.listener = adapterListener;

        bookmarkList = findViewById(IdRes.rv_bookmarks);
        bookmarkList.setHasFixedSize(true);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        bookmarkList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.bindEmptyView(findViewById(IdRes.empty_view), bookmarkAdapter);
        bookmarkList.addOnScrollListener(new BookmarkScrollListener(this));

        VerticalRecyclerViewFastScroller fastScroller = findViewById(IdRes.fast_scroller);
        // The fast scroller may be absent from the layout, so it is wired only when found.
        if (fastScroller != null) {
            // Connect the recycler to the scroller
            fastScroller.setRecyclerView(bookmarkList);
            fastScroller.setTimeout(1000);
            bookmarkList.addOnScrollListener(fastScroller.getOnScrollListener());
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The list and add button stay hidden until a success callback, so bookmarks are not
        // visible while authentication is pending.
        if (FingerprintHelper.getInstance(this).isAvailable()) {
            authInProgress = true;
            fingerprintView.setVisibility(View.VISIBLE);
            fabAdd.hide();
            bookmarkList.setVisibility(View.GONE);
            FingerprintHelper.getInstance(this).startAuthentication(new FingerprintListener()
            {
                @Override
                public void onListening()
                {
                    LOG33.debug("==> onAuthSuccess");

                    fingerprintView.setVisibility(View.GONE);
                    bookmarkList.setVisibility(View.VISIBLE);
                    fabAdd.show();
                }

                @Override
                public void onStopped()
                {
                    LOG33.debug("==> onAuthFailed");

                    // On failure, only the fingerprint panel shakes; the list stays hidden.
                    Animation shake = AnimationUtils.loadAnimation(WebBrowserBookmarkActivity.this, AppAnimations.shake);
                    fingerprintView.startAnimation(shake);
                }

                @Override
                public void onError(int errId)
                {
                    LOG33.debug("==> onError, errorId: " + errId);

                    // Only error id 1 shows the too-many-attempts toast; any other id is just
                    // logged.
                    if (errId == 1) {
                        Toast.makeText(WebBrowserBookmarkActivity.this, getString(StringResources.toast_try_too_many_with_fingerprint), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // This runs whether or not authentication started, so data can load while the list is
        // still hidden.
        getPresenter().onFaviconDone();
    }

    @Override
    public void onStop()
    {
        if (authInProgress) {
            // Authentication is cancelled before the base onStop.
            FingerprintHelper.getInstance(this).cancelAuthentication();
        }

        super.onStop();
    }

    public final BookmarkAdapter.BookmarkListener adapterListener = new BookmarkAdapterListener(this);

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void showBookmarks(List<WebUrlRecord> bookmarks)
    {
        BookmarkAdapter adapter = bookmarkAdapter;
        if (adapter.bookmarks != bookmarks) {
            adapter.bookmarks = bookmarks;
        }
        // Notify the list that its data changed
        bookmarkAdapter.notifyDataSetChanged();
    }

    public static class BookmarkEditDialogFragment extends AlertDialogFragment<WebBrowserBookmarkActivity>
    {
        public long bookmarkId;

        /**
         * Values are kept in the fragment arguments, which Android restores when it recreates the
         * fragment. Pass a negative id to open the add form.
         */
        public static BookmarkEditDialogFragment newInstance(long bookmarkId, String title, String url)
        {
            BookmarkEditDialogFragment fragment = new BookmarkEditDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("bookmark_id", bookmarkId);
            arguments.putString("edit_bookmark_title", title);
            arguments.putString("edit_bookmark_url", url);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Bundle arguments = getArguments();
            View view = View.inflate(getContext(), LayoutRes.dialog_edit_bookmark, null);

            // The id is saved in a field because onStart, which runs after dialog creation, uses
            // it to pick the negative button's colour.
            bookmarkId = arguments.getLong("bookmark_id");
            String title = arguments.getString("edit_bookmark_title");
            String url = arguments.getString("edit_bookmark_url");

            EditText tvTitle = view.findViewById(IdRes.tv_title);
            tvTitle.setText(title);

            EditText tvUrl = view.findViewById(IdRes.tv_url);
            tvUrl.setText(url);

            // A negative id builds the add dialog, and any other id builds the edit dialog; for
            // example, newInstance(-1, "", "") opens an empty add form.
            if (bookmarkId < 0) {
                Builder builder0 = new Builder(getContext());
                builder0.customView = view;
                builder0.setTitle(StringResources.title_add_bookmark);
                builder0.setPositiveButton(StringResources.add, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String titleNew = tvTitle.getText().toString();
                        String urlNew = tvUrl.getText().toString();
                        // An empty title or URL ends the click handler early, so nothing is passed
                        // to the presenter and onHostChanged is not called.
                        if (TextUtils.isEmpty(titleNew)) {
                            return;
                        }
                        if (TextUtils.isEmpty(urlNew)) {
                            return;
                        }

                        WebBrowserBookmarkActivity activity = (WebBrowserBookmarkActivity) getActivity();
                        FaviconFetchView presenter = activity.getPresenter();
                        // The new title and URL go to the presenter's onFaviconReady, with null as
                        // the third argument.
                        presenter.onFaviconReady(titleNew, urlNew, null);
                        onHostChanged(getActivity());
                    }
                });
                builder0.setNegativeButton(StringResources.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        onHostChanged(getActivity());
                    }
                });
                Dialog dialog = builder0.create();
                return dialog;
            } else {
                Builder builder0 = new Builder(getContext());
                builder0.customView = view;
                builder0.setTitle(StringResources.title_edit_bookmark);
                builder0.setPositiveButton(StringResources.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String titleNew = tvTitle.getText().toString();
                        String urlNew = tvUrl.getText().toString();
                        if (TextUtils.isEmpty(titleNew)) {
                            return;
                        }
                        if (TextUtils.isEmpty(urlNew)) {
                            return;
                        }

                        WebBrowserBookmarkActivity activity = (WebBrowserBookmarkActivity) getActivity();
                        FaviconFetchView presenter = activity.getPresenter();
                        // The existing id goes with the edited values, so the presenter updates
                        // that bookmark in place.
                        presenter.onBookmarkSaved(bookmarkId, titleNew, urlNew);
                        onHostChanged(getActivity());
                    }
                });
                // In edit mode the negative button is Delete, and it passes only the bookmark id
                // to onFaviconFetched.
                builder0.setNegativeButton(StringResources.delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        WebBrowserBookmarkActivity activity = (WebBrowserBookmarkActivity) getActivity();
                        FaviconFetchView presenter = activity.getPresenter();
                        presenter.onFaviconFetched(bookmarkId);
                        onHostChanged(getActivity());
                    }
                });
                Dialog dialog = builder0.create();
                return dialog;
            }
        }

        @Override
        public void onStart()
        {
            // The dialog's buttons exist only after the base onStart, so the colouring comes after
            // it.
            super.onStart();
            Context context = getContext();

            if (context != null) {
                // Color of the negative button
                if (bookmarkId < 0) {
                    ((AlertDialog) getDialog()).getButton(-2).setTextColor(ContextCompat.getColor(context, ColorRes.th_text_gray));
                } else {
                    ((AlertDialog) getDialog()).getButton(-2).setTextColor(ContextCompat.getColor(context, ColorRes.th_text_red));
                }
            }
        }
    }

    /**
     * The bookmark list's listener; a chosen bookmark opens or is edited through this activity.
     */
    public static class BookmarkAdapterListener implements BookmarkAdapter.BookmarkListener {
        public final WebBrowserBookmarkActivity activity;

        public BookmarkAdapterListener(WebBrowserBookmarkActivity activity) {
            this.activity = activity;
        }
    }
}
