/*
 * Base screen for a blacklist or white list of contacts, where subclasses choose which through
 * isWhiteList and decide what the add button does. onCreate builds the title bar, list and add
 * button; every onStart asks the presenter to load contacts, and the presenter calls back through
 * the ContactInfoView methods to show a loading state, the list, an empty state or removals.
 * Tapping a row opens a contact info dialog carrying that contact.
 */
package call.assistant.click;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import call.assistant.adapter.ContactInfoAdapter;
import belronia.dialog.ContactInfoDialog;
import belronia.contact.view.ContactActionView;
import belronia.contact.view.ContactInfoView;
import app.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BlackOrWhiteListActivity extends BaseActivity<ContactActionView> implements ContactInfoView, View.OnClickListener {

    public static final Logger LOG = Logger.create(BlackOrWhiteListActivity.class);
    public ProgressBar loadingProgressBar;

    public ContactInfoAdapter adapter;

    /**
     * Picks the title: white-list text when true, blacklist text otherwise.
     */
    public abstract boolean isWhiteList();

    public abstract void onAddContactClick();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_call_assistant_blackorwhitelist);

        TitleBar.Configurer configure = ((TitleBar) findViewById(IdRes.title_bar)).getConfigure();
        configure.setTitle(
                TitleBar.TitleMode.View, getString(isWhiteList() ? StringResources.title_white_list : StringResources.blacklist)
        );
        configure.setBackButton(new BlackOrWhiteListFinishListener(this));
        configure.apply();

        loadingProgressBar = findViewById(IdRes.cpb_loading);
        ThinkRecyclerView listView = findViewById(IdRes.rv_list);
        listView.setHasFixedSize(true);
        adapter = new ContactInfoAdapter(this);
        // The listener field is already set here, because field initializers run during
        // construction, before onCreate.
        adapter.clickListener = onItemClickListener;
        listView.setAdapter(adapter);
        // The adapter is also the empty checker, so the empty view follows its loading flag and
        // row count.
        listView.bindEmptyView(findViewById(IdRes.v_empty_view), adapter);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Button addButton = findViewById(IdRes.btn_add);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the screen reloads the list.
        getPresenter().loadContacts();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public void showContactList(List<ContactInfo> contacts) {
        loadingProgressBar.setVisibility(View.GONE);
        // loading is cleared along with setting the list, so isEmpty can report an empty result
        // once the refresh runs.
        adapter.loading = false;
        adapter.contacts = contacts;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismissDialog() {
        // Puts the screen into its loading state: the spinner is shown, the list is cleared and
        // loading is set so the empty view stays hidden.
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setIndeterminate(true);
        adapter.loading = true;
        adapter.contacts = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContactInfo(ContactInfo contactInfo) {
        // Removes by equality and needs a non-null list; after dismissDialog the list is null
        // until showContactList runs.
        adapter.contacts.remove(contactInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        onAddContactClick();
    }

    /**
     * Each tap builds a new dialog, puts the tapped contact under args_contact_info and shows it
     * with that tag.
     */
    public final ContactInfoAdapter.OnContactClickListener onItemClickListener = (adapter, adapterPosition, contact) -> {
        LOG.debug("==> onItemClicked adapterPosition: " + adapterPosition);
        ContactInfoDialog dialog = new ContactInfoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_contact_info", contact);
        dialog.setArguments(args);
        dialog.showHost(BlackOrWhiteListActivity.this, "ContactInfoDialogFragment");
    };

    @Override
    public void showEmptyState() {
        // Shows an empty list with loading cleared, so the empty view appears instead of the
        // spinner.
        showContactList(new ArrayList<ContactInfo>());
    }

    /**
     * One contact of a removal is gone: the removal's progress stops showing.
     */
    @Override
    public void onRemoveSingle() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Switches the base adapter's selection mode; isSelectable on this adapter still returns
        // false.
        adapter.setSelectionEnabled(editMode);
    }

    /**
     * The add button is offered only outside edit mode.
     */
    @Override
    public void updateActionButton() {
        findViewById(IdRes.btn_add).setEnabled(!adapter.selectionEnabled);
    }

    /**
     * Empty subclass that serves as the dialog's concrete type.
     */
    public static class ContactInfoDialogFragment extends ContactInfoDialog {
    }
}
