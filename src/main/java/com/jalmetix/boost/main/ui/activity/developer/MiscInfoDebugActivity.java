/*
 * Developer screen listing device, build-channel, launch and signing details, several of which can
 * be copied or edited. populateInfoList rebuilds every row from preferences, ChannelHelper,
 * RomDetector and SignatureHelper and installs a fresh adapter; each row's numeric id is the key
 * that itemClickListener switches on. Clicks copy values to the clipboard, rewrite channel
 * preferences, or open one of the two nested dialog fragments, and each path that changes a
 * preference calls populateInfoList again so the rows show the new value. The dialogs reach the
 * activity only through getActivity(), so they assume they are hosted by this activity.
 */
package com.jalmetix.boost.main.ui.activity.developer;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.AppAnimations;
import app.ColorRes;
import core.app.main.DimenRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.util.ChannelHelper;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.util2.SignatureHelper;
import app.ui.listener.developer.MiscInfoDebugCloseListener;
import app.common.Diagnostics;
import app.core.Logger;
import app.ui.dialog.AlertDialogFragment;
import core.common.base.ui.list.ActionListItem;
import core.common.base.ui.list.ClickableListItem;
import core.common.base.ui.list.InfoListItem;
import core.common.base.ui.list.ListAdapter;
import core.common.base.ui.list.ListItem;
import app.util4.AppUtils;
import device.rom.RomDetector;
import common.text.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MiscInfoDebugActivity extends BaseActivity {
    public static final Logger LOG = Logger.fromTag(Logger.createTag(""));

    /**
     * Dispatches on the row id set in populateInfoList. Ids with no case here, such as 8 and 16,
     * fall out of the switch and do nothing; rows 11, 12 and 41 never register this listener.
     */
    public ClickableListItem.ItemClickListener itemClickListener = new ClickableListItem.ItemClickListener() {
        @Override
        public void onThinkItemClick(View view, int positionInList, int thinkItemId) {
            switch (thinkItemId) {
                case 1: {
                    // Lets the launch counter be reset or incremented; the dialog refreshes the
                    // list itself after either choice.
                    LaunchCountDialogFragment dialogFragment = new LaunchCountDialogFragment();
                    dialogFragment.show(getSupportFragmentManager(), "LaunchCountDialogFragment");
                    break;
                }

                case 2: {
                    // Writes both the channel code and its name, so the Promotion Source row
                    // changes too after the refresh.
                    ChannelHelper.Channel channel = ChannelHelper.getChannel(getApplicationContext());
                    AppPrefs.prefs.setInt(MiscInfoDebugActivity.this, "channel_id", channel.code);
                    AppPrefs.prefs.setString(MiscInfoDebugActivity.this, "promotion_source", channel.name);
                    refreshInfoList(MiscInfoDebugActivity.this);
                    break;
                }

                case 3: {
                    // Unlike case 2, only "channel_id" is overwritten; "promotion_source" keeps
                    // its old value.
                    int channelId = ChannelHelper.detectChannel().code;
                    AppPrefs.prefs.setInt(MiscInfoDebugActivity.this, "channel_id", channelId);
                    refreshInfoList(MiscInfoDebugActivity.this);
                    break;
                }

                case 4: {
                    // Copies the same Android id that row 4 shows as its comment; the clip carries
                    // no label.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, AppUtils.getAndroidId(MiscInfoDebugActivity.this));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    break;
                }

                case 5: {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Same clipboard pattern as case 4, with the ROM version shown on row 5.
                    ClipData clip = ClipData.newPlainText(null, RomDetector.getRom().getRomVersion());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    break;
                }

                case 9: {
                    Diagnostics.getCachedValue();
                    // No push instance token is available in this build.
                    String pushInstanceToken = null;
                    if (!TextUtils.isEmpty(pushInstanceToken)) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, pushInstanceToken);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MiscInfoDebugActivity.this, "PushInstanceToken is not found", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }

                case 10: {
                    MiscInfoDebugActivity activity = MiscInfoDebugActivity.this;
                    // The stored int, 0 when never set, is widened to long for the dialog's
                    // "version_code" argument, which UpdateVersionCodeDialogFragment reads in
                    // onCreateDialog.
                    long versionCode = AppPrefs.prefs.getInt(activity, "fresh_install_version_code", 0);
                    UpdateVersionCodeDialogFragment dialogFragment = new UpdateVersionCodeDialogFragment();

                    Bundle bundle = new Bundle();
                    bundle.putLong("version_code", versionCode);

                    dialogFragment.setArguments(bundle);
                    dialogFragment.showHost(MiscInfoDebugActivity.this, "UpdateVersionCodeDialogFragment");
                    break;
                }

                case 17: {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the SHA1 signature string shown on row 17; case 18 does the same for
                    // the SHA256 string on row 18.
                    ClipData clip = ClipData.newPlainText(null, SignatureHelper.getSha1Signature(MiscInfoDebugActivity.this));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    break;
                }

                case 18: {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, SignatureHelper.getSha256Signature(MiscInfoDebugActivity.this));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * Static entry point so the static nested dialogs, which have no outer instance, can ask a
     * given activity to rebuild its rows.
     */
    public static void refreshInfoList(MiscInfoDebugActivity activity) {
        activity.populateInfoList();
    }

    /**
     * Builds a new list on every call instead of updating rows in place, so each refresh rereads
     * all preferences and system values and replaces the adapter. Row order below is display
     * order, and the second constructor argument is the id itemClickListener receives.
     */
    public final void populateInfoList() {
        LinkedList<ListItem> listItems = new LinkedList<>();

        ReminderUtils.isDebugBuild();
        listItems.add(new InfoListItem(this, 0, "Build Type", "Release"));

        {
            // Rows declared as ClickableListItem show their text through setComment; those
            // declared as ActionListItem use setValue.
            ClickableListItem actionListItem = new ActionListItem(this, 4, "Android Id");
            actionListItem.setComment(AppUtils.getAndroidId(this));
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ClickableListItem actionListItem = new ActionListItem(this, 5, "Rom Version Name");
            actionListItem.setComment(RomDetector.getRom().getRomVersion());
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ActionListItem actionListItem = new ActionListItem(this, 1, "Launch Count");
            // The int is turned into text by concatenation, so a count of 3 is shown as "3".
            int trialLaunchCount = AppPrefs.getLaunchTimes(this);
            actionListItem.setValue("" + trialLaunchCount);
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ActionListItem actionListItem = new ActionListItem(this, 10, "Fresh Install Version Code");
            // Shows 0 until a value is saved, for example through the Update Version Code dialog.
            actionListItem.setValue(String.valueOf(AppPrefs.prefs.getInt(this, "fresh_install_version_code", 0)));
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }


        {
            ActionListItem actionListItem = new ActionListItem(this, 2, "Initial Channel");
            // Initial Channel comes from ChannelHelper.getChannel with this context, Build Channel
            // below from detectChannel with none; cases 2 and 3 store the respective codes under
            // "channel_id".
            actionListItem.setValue(ChannelHelper.getChannel(this).name);
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ActionListItem actionListItem = new ActionListItem(this, 3, "Build Channel");
            actionListItem.setValue(ChannelHelper.detectChannel().name);
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            // Rows 11 and 12 are display-only because no click listener is set on them.
            ActionListItem actionListItem = new ActionListItem(this, 11, "Manufacture");
            actionListItem.setValue(Build.MANUFACTURER);
            listItems.add(actionListItem);
        }

        {
            ActionListItem actionListItem = new ActionListItem(this, 12, "OS Version");
            actionListItem.setValue(String.valueOf(Build.VERSION.SDK_INT));
            listItems.add(actionListItem);
        }

        {
            ClickableListItem actionListItem = new ActionListItem(this, 9, "Push Instance Token");
            Diagnostics.getCachedValue();
            actionListItem.setComment(null);
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ActionListItem actionListItem = new ActionListItem(this, 8, "BatteryDrainApp Installer");
            // getInstallerPackageName returns null when no installer package is recorded for this
            // app; the row then reads "unknown".
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            StringUtils.logConcat("app installer: ", installer, LOG);
            actionListItem.setValue(installer != null ? installer : "unknown");
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ClickableListItem actionListItem = new ActionListItem(this, 41, "Promotion Source");
            // Defaults to null until case 2 writes a channel name under this key.
            String promotionSource = AppPrefs.prefs.getString(this, "promotion_source", null);
            actionListItem.setComment(promotionSource);
            listItems.add(actionListItem);
        }

        {
            ClickableListItem actionListItem = new ActionListItem(this, 16, "");
            ArrayList<String> signatures = SignatureHelper.getSignatureHashes(this, "");
            // Uses the first hash only; a null or empty list yields an empty comment.
            actionListItem.setComment((signatures != null && signatures.size() != 0) ? signatures.get(0) : "");
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ClickableListItem actionListItem = new ActionListItem(this, 17, "SHA1");
            actionListItem.setComment(SignatureHelper.getSha1Signature(this));
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        {
            ClickableListItem actionListItem = new ActionListItem(this, 18, "SHA256");
            actionListItem.setComment(SignatureHelper.getSha256Signature(this));
            actionListItem.setThinkItemClickListener(itemClickListener);
            listItems.add(actionListItem);
        }

        // Setting a new adapter discards the previous rows rather than merging with them.
        ThinkList thinkList = findViewById(IdRes.tlv_infos);
        ListAdapter newAdapter = new ListAdapter(listItems);
        thinkList.setAdapter(newAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_misc_info_debug);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer currentConfigure = titleBar.getConfigure();
        currentConfigure.setTitle(TitleBar.TitleMode.View, "Misc Info");
        currentConfigure.setBackButton(new MiscInfoDebugCloseListener(this));
        currentConfigure.apply();

        // Rows are first filled here; later rebuilds come from click handlers and the dialogs.
        populateInfoList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Offers two choices whose ids, 0 and 1, match their positions in the list, so the click index
     * i is switched on directly.
     */
    public static class LaunchCountDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ArrayList<AlertDialogFragment.ListItem> listItems = new ArrayList<>();
            listItems.add(new AlertDialogFragment.ListItem(0, "Reset to 0"));
            listItems.add(new AlertDialogFragment.ListItem(1, "Increase"));

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.title = "Launch Count";

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0: {
                            // Each branch writes the counter and then refreshes; the cast requires
                            // the hosting activity to be MiscInfoDebugActivity.
                            AppPrefs.setLaunchTimes(getActivity(), 0);
                            refreshInfoList((MiscInfoDebugActivity) getActivity());
                            break;
                        }
                        case 1: {
                            // Read-modify-write: a stored count of 3 becomes 4, and the refreshed
                            // Launch Count row then shows "4".
                            int count = AppPrefs.getLaunchTimes(getActivity());
                            AppPrefs.setLaunchTimes(getActivity(), count + 1);
                            refreshInfoList((MiscInfoDebugActivity) getActivity());
                            break;
                        }
                    }
                }
            };
            builder.listItems = listItems;
            builder.listListener = listener;
            builder.iconLoader = null;
            return builder.create();
        }
    }

    /**
     * Edits the fresh-install version code in a numeric text field. The OK button is given a null
     * listener at build time and its real handler is attached in onShow, because the button only
     * exists once the dialog is shown and a handler set on the button itself keeps the dialog open
     * on bad input.
     */
    public static class UpdateVersionCodeDialogFragment extends AlertDialogFragment<MiscInfoDebugActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Requires arguments holding "version_code"; case 10 supplies them before showing the
            // dialog.
            long versionCode = getArguments().getLong("version_code");
            MaterialEditText editText = new MaterialEditText(getActivity());
            editText.setMetTextColor(ContextCompat.getColor(getActivity(), ColorRes.th_dialog_content_text));
            editText.setFloatingLabel(2);
            editText.setHint("Version Code");
            editText.setText(String.valueOf(versionCode));
            editText.setFloatingLabelText(null);
            editText.setSingleLine(true);

            // Full width, with horizontal and vertical margins taken from the dialog content
            // padding dimensions.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical));
            editText.setLayoutParams(layoutParams);
            // Restricts the keyboard to digits, so the parse below fails mainly on empty text or
            // values beyond int range.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.title = "Update Version Code";
            builder.customView = editText;
            builder.setPositiveButton(StringResources.ok, null);

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    String newVersionCode = editText.getText().toString();

                                    // Empty input shakes the field and leaves the dialog open.
                                    if (TextUtils.isEmpty(newVersionCode)) {
                                        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), AppAnimations.shake);
                                        editText.startAnimation(shakeAnimation);
                                        return;
                                    }

                                    StringUtils.logConcat("version code: ", newVersionCode, MiscInfoDebugActivity.LOG);
                                    try {
                                        // For example "120" stores 120 and closes the dialog,
                                        // while "99999999999" exceeds int range, throws
                                        // NumberFormatException and only shakes the field.
                                        int code = Integer.parseInt(newVersionCode);
                                        FragmentActivity activity = getActivity();
                                        // The value is saved as an int under the same key case 10
                                        // reads, then the activity's rows are rebuilt before the
                                        // dialog is dismissed.
                                        AppPrefs.prefs.setInt(activity, "fresh_install_version_code", code);
                                        ((MiscInfoDebugActivity) getActivity()).populateInfoList();
                                        dialog.dismiss();
                                    } catch (NumberFormatException e) {
                                        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), AppAnimations.shake);
                                        editText.startAnimation(shakeAnimation);
                                    }
                                }
                            });
                }
            });
            return dialog;
        }
    }
}
