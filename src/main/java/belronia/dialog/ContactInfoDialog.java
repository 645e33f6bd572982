/*
 * Shows one contact's name, number and avatar, offering call, message and delete actions. The
 * contact arrives as the "args_contact_info" parcelable in the fragment arguments and is stored in
 * contactInfo, which every action reads. Call and message start system intents built from the
 * number. Delete hands the contact to the hosting BlackOrWhiteListActivity's presenter, cast to
 * ContactActionView. Each action, and close, ends with onHostChanged.
 */
package belronia.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetix.boost.belronia.model.ContactInfo;

import app.IdRes;
import app.LayoutRes;
import call.assistant.click.BlackOrWhiteListActivity;
import belronia.contact.view.ContactActionView;
import app.boost.main.util.ImageLoader;
import app.ui.dialog.AlertDialogFragment;
import common.text.StringUtils;

public abstract class ContactInfoDialog extends AlertDialogFragment {

    /**
     * Set in onCreateDialog from the arguments; the click handlers rely on it.
     */
    public ContactInfo contactInfo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set before the dialog is created; a missing parcelable leaves
        // contactInfo null and fails when its fields are read below.
        contactInfo = getArguments().getParcelable("args_contact_info");

        View view = View.inflate(this.getContext(), LayoutRes.dialog_contact_info, null);
        ImageView ivContactAvatar = view.findViewById(IdRes.iv_contact);
        TextView tvContactName = view.findViewById(IdRes.tv_name);
        TextView tvContactNumber = view.findViewById(IdRes.tv_number);
        ImageView ivClose = view.findViewById(IdRes.iv_close);
        LinearLayout llDelete = view.findViewById(IdRes.ll_delete);
        LinearLayout llCallBack = view.findViewById(IdRes.ll_call_back);
        LinearLayout llMessage = view.findViewById(IdRes.ll_message);
        llCallBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call intent starts before the host is notified.
                callBack();
                onHostChanged(getActivity());
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the list activity's dialog subclass is expected here; its presenter removes the contact
                BlackOrWhiteListActivity.ContactInfoDialogFragment dialog =
                        (BlackOrWhiteListActivity.ContactInfoDialogFragment) ContactInfoDialog.this;
                BlackOrWhiteListActivity activity = (BlackOrWhiteListActivity) dialog.getActivity();
                ((ContactActionView) activity.getPresenter()).removeContact(dialog.contactInfo);
                // onHostChanged is called on the same fragment through the cast reference.
                dialog.onHostChanged(activity);
            }
        });
        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message();
                onHostChanged(getActivity());
            }
        });

        tvContactName.setText(contactInfo.displayName);
        tvContactNumber.setText(contactInfo.number);
        String lookUpKey = contactInfo.lookupKey;
        // The avatar is loaded only when a lookup key exists and the fragment has a context;
        // otherwise the layout's default image stays.
        if (!TextUtils.isEmpty(lookUpKey) && this.getContext() != null) {
            ImageLoader.with(this.getContext()).load(lookUpKey).into(ivContactAvatar);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHostChanged(getActivity());
            }
        });

        Builder builder = new AlertDialogFragment.Builder(this.getActivity());
        // The title row is hidden; the layout shows the name itself.
        builder.titleMode = View.GONE;
        builder.customView = view;
        return builder.create();
    }

    /**
     * ACTION_CALL dials the number directly without a confirmation step, so the app needs the
     * CALL_PHONE permission; number "123" becomes the URI "tel:123".
     */
    private void callBack() {
        Intent callBackIntent = new Intent();
        callBackIntent.setAction(Intent.ACTION_CALL);
        callBackIntent.setData(Uri.parse(StringUtils.newBuilder("tel:").append(contactInfo.number)
                .toString()));
        startActivity(callBackIntent);
    }

    /**
     * ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the contact's number.
     */
    private void message() {
        Intent messageIntent = new Intent(Intent.ACTION_SENDTO);
        messageIntent.setData(Uri.parse(StringUtils.newBuilder("smsto:").append(contactInfo.number).toString()));
        startActivity(messageIntent);
    }
}
