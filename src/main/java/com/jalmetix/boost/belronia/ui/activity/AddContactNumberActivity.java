/*
 * Lets the user pick contacts to add to the blacklist or whitelist. launch passes the list type as
 * an int extra, and onCreate finishes early when that extra is missing, before any contacts are
 * loaded. Results arrive through the ContactListView methods: dismissDialog shows the spinner,
 * showContacts fills the adapter, and showEmptyState closes the screen. Selection changes enable
 * or disable the add button, and a click passes the selected contacts with the type code to the
 * presenter's addContacts.
 */
package com.jalmetix.boost.belronia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.presenter.AddContactNumberPresenter;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import call.assistant.click.AddContactNumberFinishListener;
import call.assistant.adapter.ContactInfoAdapter;
import call.assistant.adapter.SelectableContactInfoAdapter;
import belronia.contact.view.ContactListView;
import belronia.contact.view.ContactSelectionView;
import app.ui.activity.BaseActivity;
import app.selection.SelectableAdapter;
import app.core.Logger;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.List;

@PresenterBinding(AddContactNumberPresenter.class)
public class AddContactNumberActivity extends BaseActivity<ContactSelectionView>
        implements ContactListView, View.OnClickListener {

    public static final Logger LOG = Logger.forClass(AddContactNumberActivity.class);

    /**
     * typeCode is what travels in the intent extra. UNKNOWN (-1) serves as the "not passed" value.
     */
    public enum AddContactType {
        UNKNOWN(-1),
        BLACKLIST(0),
        WHITELIST(1);

        public int typeCode;

        AddContactType(int typeCode) {
            this.typeCode = typeCode;
        }
    }

    private static final String ADD_CONTACT_TYPE = "add_contact_type";

    /**
     * Holds the typeCode read from the intent: 0 for blacklist, 1 for whitelist when opened via
     * launch.
     */
    public int contactType;
    public SelectableContactInfoAdapter contactAdapter;

    public ProgressBar loadingBar;
    public Button addButton;
    public VerticalRecyclerViewFastScroller fastScroller;

    public static void launch(Activity fromActivity, AddContactType type) {
        Intent intent = new Intent(fromActivity, AddContactNumberActivity.class);
        intent.putExtra(ADD_CONTACT_TYPE, type.typeCode);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // -1 is used as the getIntExtra default, so an absent extra is recognised below.
        int type = AddContactType.UNKNOWN.typeCode;

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_add_contact);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.comment_permission_contacts));
        configure.setBackButton(new AddContactNumberFinishListener(this));
        configure.apply();
        loadingBar = findViewById(IdRes.cpb_loading);
        ThinkRecyclerView contactsView = findViewById(IdRes.rv_contacts);
        contactsView.setHasFixedSize(true); // Improve performance

        contactAdapter = new SelectableContactInfoAdapter(this);
        contactAdapter.setSelectionEnabled(true);
        // Selection changes drive the add button, and row taps toggle selection through
        // itemClickListener.
        contactAdapter.listener = selectionListener;
        contactAdapter.clickListener = itemClickListener;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactsView.setLayoutManager(layoutManager);
        contactsView.setAdapter(contactAdapter);

        fastScroller = findViewById(IdRes.fast_scroller);
        if (fastScroller != null) {
            fastScroller.setRecyclerView(contactsView);
            int timeout = 1000;
            fastScroller.setTimeout(timeout);
            contactsView.addOnScrollListener(fastScroller.getOnScrollListener());

            // The add button starts disabled and is enabled by selectionListener once something is
            // selected.
            addButton = findViewById(IdRes.btn_add);
            addButton.setOnClickListener(this);
            addButton.setEnabled(false);
        }

        Intent intent = getIntent();
        if (intent != null) {
            int passedType = intent.getIntExtra(ADD_CONTACT_TYPE, type);
            // passedType equals -1 when the extra is absent or UNKNOWN was passed. Either way the
            // screen closes without loading.
            if (passedType != type) {
                contactType = passedType;
            } else {
                LOG.d("something wrong with passed type");
                finish();
                return;
            }
        }

        // Contacts are loaded only after a valid type has been stored in contactType.
        getPresenter().loadContacts();
    }

    // ContactListView implementation

    @Override
    public void dismissDialog() {
        // Shows an indeterminate loading bar while contacts load. showContacts hides it again.
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setIndeterminate(true);
    }

    @Override
    public void showContacts(List<ContactInfo> list) {
        loadingBar.setVisibility(View.GONE);

        // The adapter takes the list reference itself, and notifyDataSetChanged rebinds every row.
        contactAdapter.contacts = list;
        int listCount = contactAdapter.getItemCount();
        // The fast scroller is only used for long lists
        int fastScrollThreshold = 50;
        // For example, 49 contacts leave the fast scroller unused, while 50 or more turn it on.
        fastScroller.setInUse(listCount >= fastScrollThreshold);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyState() {
        // With no contacts there is nothing to pick, so the screen closes.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The type code tells the presenter which list receives the selected contacts.
        getPresenter().addContacts(contactAdapter.selectedContacts, contactType);
    }

    @Override
    public Context provideContext() {
        return this;
    }

    public final SelectableAdapter.SelectionListener selectionListener = new SelectableAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(SelectableAdapter adapter) {
            // The button is enabled exactly when at least one contact is selected.
            if (contactAdapter.selectedContacts.size() > 0) {
                addButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
            }
        }
    };

    public final ContactInfoAdapter.OnContactClickListener itemClickListener = new ContactInfoAdapter.OnContactClickListener() {
        @Override
        public void onContactClick(ContactInfoAdapter adapter, int position, ContactInfo contactInfo) {
            LOG.d("==> onItemClicked, contactNumber: " + contactInfo.number);
            // Tapping a row changes its selection through the adapter instead of opening anything.
            adapter.refreshItemSelection(position);
        }
    };
}
