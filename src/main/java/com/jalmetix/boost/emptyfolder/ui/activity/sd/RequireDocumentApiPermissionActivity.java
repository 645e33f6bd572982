/*
 * Walks the user through granting this app persistent read and write access to the SD card root
 * through the Storage Access Framework, then reports RESULT_OK or RESULT_CANCELED to the caller.
 * startForPurpose launches it with a Purpose ordinal, and onCreate shows
 * PermissionRequestDialogFragment, whose authorize button calls requestSdcardAccess. From there a
 * chain of startActivityForResult calls runs through onActivityResult. It passes an optional guide
 * and settings page to re-enable DocumentsUI, then the picture guide, then the system folder
 * picker. A picked tree is accepted only if it maps to the SD card path; otherwise the dialog
 * reappears in a failure state.
 */
package com.jalmetix.boost.emptyfolder.ui.activity.sd;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.core.Logger;
import app.core.SharedInstance;
import app.ui.dialog.AlertDialogFragment;
import device.rom.GenericRom;
import app.AppAnimations;
import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.emptyfolder.EmptyFolderPrefs;
import app.storage.SdcardDocumentUtils;
import app.emptyfolder.ui.base.ClickableLinkSpan;
import app.ui.activity.BaseActivity;

import java.io.File;
import java.util.UUID;

public class RequireDocumentApiPermissionActivity extends BaseActivity {
    public static final Logger LOG = Logger.create("RequireDocumentApiPermissionActivity");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller passes a Purpose ordinal under "usage". A missing extra reads as -1 and ends
        // the activity without setting a result; any other value must be a valid ordinal, since it
        // indexes Purpose.values() directly.
        int usage = getIntent().getIntExtra("usage", -1);
        if (usage < 0) {
            LOG.debug("No purpose set.");
            finish();
            return;
        }

        // Skipped on recreation because the fragment manager restores the dialog that is already
        // showing.
        if (savedInstanceState == null) {
            PermissionRequestDialogFragment.newInstance(Purpose.values()[usage], AuthorizeState.Authorize).showHost(this, "dialog_tag_request_sdcard_permission");
        }
    }

    /**
     * Drives every step after the first dialog. Each branch below either starts the next screen
     * for result, shows the dialog again or ends the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Purpose purpose = Purpose.DeleteOriginalFile;
        // Returning from the folder picker: data holds the picked tree URI when the user confirmed
        // a choice.
        if (requestCode == REQUEST_OPEN_DOCUMENT_TREE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }

                // The tree is accepted only if a probe file created in it shows up at the root of the secondary storage
                boolean acceptable = false;
                SdcardDocumentUtils.LOG.info("==>isSdcardRoot");
                // With no SD card path there is nothing to compare against, so acceptable stays
                // false and the pick is rejected.
                String secondaryStoragePath = SdcardDocumentUtils.getSdcardPath();
                if (secondaryStoragePath == null) {
                    SdcardDocumentUtils.LOG.info("No SecondaryExternalStorage");
                } else {
                    androidx.documentfile.provider.DocumentFile treeFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(this, uri);
                    // A random UUID name keeps the probe from colliding with an existing file, so
                    // a file with that name under the SD card path is taken to be this probe.
                    String probeFileName = UUID.randomUUID().toString() + ".txt";
                    androidx.documentfile.provider.DocumentFile probeFile = null;
                    SecurityException securityException = null;
                    try {
                        // A failed creation leaves the probe file null
                        probeFile = treeFile.createFile("text/plain", probeFileName);
                    } catch (SecurityException e) {
                        securityException = e;
                    }

                    if (securityException != null) {
                        SharedInstance.getInstance();
                        SdcardDocumentUtils.LOG.error(securityException);
                    } else if (probeFile != null && probeFile.exists()) {
                        // The probe is looked up directly under the SD card path. If the user
                        // picked a subfolder, the probe lands one level deeper, this check fails
                        // and the pick is rejected.
                        if (new File(secondaryStoragePath + "/" + probeFileName).exists()) {
                            SdcardDocumentUtils.LOG.info("Is sdcard root: true");
                            try {
                                probeFile.delete();
                            } catch (Exception e) {
                                // Failing to remove the probe file does not change the result
                            }
                            acceptable = true;
                        } else {
                            SdcardDocumentUtils.LOG.info("Is sdcard root: false");
                            try {
                                probeFile.delete();
                            } catch (Exception e) {
                                // Failing to remove the probe file does not change the result
                            }
                        }
                    } else {
                        SdcardDocumentUtils.LOG.info("documentFile is null or create file failed, isSdcardRoot is false");
                    }
                }

                if (acceptable) {
                    // The tree URI is saved as a string and its read and write grant is made
                    // persistable, so access survives restarts without picking again.
                    EmptyFolderPrefs.prefs.putString(this, "sdcard_top_tree_url", uri.toString());
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A wrong folder reopens the dialog in the wrong-selection state, whose
                    // message asks for the root directory.
                    PermissionRequestDialogFragment.newInstance(purpose, AuthorizeState.AuthorizeFailedWrongSelection).showHost(this, "dialog_tag_request_sdcard_permission");
                }

            } else {
                // Cancelling the picker, or any non-OK result, shows the generic failure message
                // instead.
                PermissionRequestDialogFragment.newInstance(purpose, AuthorizeState.AuthorizeFailed).showHost(this, "dialog_tag_request_sdcard_permission");
            }

        } else if (requestCode == 1) {
            // Back from the application details settings of DocumentsUI
            if (isDocumentsUiEnabled()) {
                // Once DocumentsUI is enabled the flow continues with the picture guide; otherwise
                // the enable guide is shown again.
                launchApiPermissionGuide();
            } else {
                startActivityForResult(new Intent(this, HowToEnableDocumentUIActivity.class), REQUEST_HOW_TO_ENABLE_UI);
            }

        } else if (requestCode == REQUEST_HOW_TO_ENABLE_API) {
            // Any result from the picture guide leads to the picker. FLAG_ACTIVITY_NO_HISTORY
            // keeps the picker out of the back stack.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, REQUEST_OPEN_DOCUMENT_TREE);

        } else if (requestCode == REQUEST_HOW_TO_ENABLE_UI) {
            if (resultCode == RESULT_OK) {
                boolean success = true;
                try {
                    // Opens the DocumentsUI app details page so the user can enable it; the reply
                    // comes back under request code 1.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:com.android.documentsui"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivityForResult(intent, 1);

                } catch (ActivityNotFoundException ex) {
                    LOG.error(ex);
                    success = false;
                }
                // Without that settings screen, the flow skips ahead to the picture guide rather
                // than stopping.
                if (!success) {
                    launchApiPermissionGuide();
                }

            } else {
                // Declining the enable guide ends the activity; with no setResult here, the caller
                // receives the default canceled result.
                finish();
            }
        }
    }

    /**
     * Reports whether the DocumentsUI package is enabled. A missing package counts as disabled,
     * which sends requestSdcardAccess to the enable guide.
     */
    public final boolean isDocumentsUiEnabled() {
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo documentsUiAppInfo = packageManager.getApplicationInfo("com.android.documentsui", 0);
            return documentsUiAppInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the picture guide and counts each launch in the "request_sdcard_permission_times"
     * preference, starting from 0, so the first launch stores 1.
     */
    public final void launchApiPermissionGuide() {
        startActivityForResult(new Intent(this, HowToEnableDocumentApiPermissionActivity.class), REQUEST_HOW_TO_ENABLE_API);
        overridePendingTransition(AppAnimations.fade_in, AppAnimations.fade_out);

        int time = EmptyFolderPrefs.prefs.getInt(this, "request_sdcard_permission_times", 0);
        EmptyFolderPrefs.prefs.putInt(this, "request_sdcard_permission_times", time + 1);
    }

    /**
     * Dialog that asks for SD card access. It is shown first in the Authorize state and again
     * after a failed pick, and its state and purpose travel as enum ordinals in the arguments, so
     * they survive recreation.
     */
    public static class PermissionRequestDialogFragment extends AlertDialogFragment {

        public static PermissionRequestDialogFragment newInstance(Purpose purpose, AuthorizeState state) {
            PermissionRequestDialogFragment fragment = new PermissionRequestDialogFragment();
            Bundle args = new Bundle();
            args.putInt("state", state.ordinal());
            args.putInt("purpose", purpose.ordinal());
            fragment.setArguments(args);
            // Not cancelable, so back presses and outside taps do not dismiss it; both buttons
            // lead either onward or to finish().
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            Purpose purpose = Purpose.values()[arguments.getInt("purpose")];
            AuthorizeState authorizeState = AuthorizeState.values()[arguments.getInt("state")];

            Builder builder = new Builder(getActivity());
            // The first request uses a plain message dialog. Failure states switch to a custom
            // layout with a warning icon and an optional video link.
            if (authorizeState == AuthorizeState.Authorize) {
                // DeleteOriginalFile gets the attention title; MakeSdcardWritable gets the
                // writable-card title.
                builder.setTitle(purpose == Purpose.DeleteOriginalFile ? StringResources.dialog_title_attention : StringResources.dialog_title_make_sdcard_writable);
                int messageResId = getMessageResId(purpose, authorizeState);
                builder.messageResId = messageResId;

            } else {
                View contentView = View.inflate(getActivity(), LayoutRes.dialog_confirm_grant_sdcard_write_permission, null);
                builder.customView = contentView;

                int img_vector_dialog_title_warning = DrawableRes.img_vector_dialog_title_warning;
                builder.titleImage = AppCompatResources.getDrawable(builder.context, img_vector_dialog_title_warning);

                TextView tvTitle = contentView.findViewById(IdRes.tv_title);
                tvTitle.setText(purpose == Purpose.DeleteOriginalFile ? StringResources.dialog_title_attention : StringResources.dialog_title_make_sdcard_writable);

                TextView tvMessage = contentView.findViewById(IdRes.tv_message);
                int msgTextResId = getMessageResId(purpose, authorizeState);
                tvMessage.setText(msgTextResId);
                tvMessage.setVisibility(View.VISIBLE);

                TextView tvWatchVideo = contentView.findViewById(IdRes.tv_watch_video);

                FragmentActivity activity = getActivity();
                // The link appears only when a guide video URL is stored in preferences; an empty
                // or missing value hides the row.
                String videoUrl = EmptyFolderPrefs.prefs.getString(activity, "sdcard_permission_guide_video_url", null);
                if (!TextUtils.isEmpty(videoUrl)) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri uri = Uri.parse(videoUrl);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    };

                    tvWatchVideo.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableString spannableString = new SpannableString(getString(StringResources.watch_video_guide));
                    // The span covers the whole text, so a tap anywhere on it opens the URL
                    // through ACTION_VIEW.
                    spannableString.setSpan(new ClickableLinkSpan(this, onClickListener, spannableString), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvWatchVideo.setText(spannableString);

                    // A transparent highlight stops the tapped link from being tinted.
                    int highlightColor = ContextCompat.getColor(getContext(), ColorRes.transparent);
                    tvWatchVideo.setHighlightColor(highlightColor);
                    tvWatchVideo.setVisibility(View.VISIBLE);
                } else {
                    tvWatchVideo.setVisibility(View.GONE);
                }
            }

            // After a failure the label changes to authorize again. Either way, the click restarts
            // the access flow on the host activity, which must be a
            // RequireDocumentApiPermissionActivity for the cast to hold.
            builder.setPositiveButton(authorizeState == AuthorizeState.Authorize ? StringResources.authorize : StringResources.authorize_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = getActivity();
                    requestSdcardAccess((RequireDocumentApiPermissionActivity)activity);
                }
            });
            builder.negativeText = getString(StringResources.cancel);
            // Cancel returns RESULT_CANCELED to whoever started the activity and closes it.
            builder.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            };

            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Failure states pick their message whatever the purpose, and only the Authorize state
         * looks at it. For example, (MakeSdcardWritable, AuthorizeFailed) yields the failed
         * message, while (DeleteOriginalFile, Authorize) yields the delete-specific one.
         */
        public final int getMessageResId(Purpose purpose, AuthorizeState state) {
            if (state == AuthorizeState.AuthorizeFailed) {
                return StringResources.msg_authorize_sdcard_permission_failed;
            } else if (state == AuthorizeState.AuthorizeFailedWrongSelection) {
                return StringResources.msg_authorize_sdcard_permission_failed_choose_root_directory;
            } else {
                if (purpose == Purpose.DeleteOriginalFile) {
                    return StringResources.msg_authorize_sdcard_permission_for_delete_original_file;
                }
                return StringResources.msg_authorize_sdcard_permission;
            }
        }
    }

    /**
     * Order matters: ordinals are stored in fragment arguments and read back with values()[i].
     */
    public enum AuthorizeState {
        Authorize,
        AuthorizeFailed,
        AuthorizeFailedWrongSelection
    }

    /**
     * Ordinals travel through the intent extra and the fragment arguments, so reordering changes
     * what callers ask for.
     */
    public enum Purpose {
        DeleteOriginalFile,
        MakeSdcardWritable
    }

    /**
     * Request codes for onActivityResult. The DocumentsUI settings page uses the literal 1, so
     * these must stay different from it.
     */
    public static int REQUEST_OPEN_DOCUMENT_TREE = 2;
    public static int REQUEST_HOW_TO_ENABLE_API = 3;
    public static int REQUEST_HOW_TO_ENABLE_UI = 4;

    /**
     * Where hasVersion() is true, DocumentsUI is checked first, and if it is disabled the enable
     * guide runs before the picture guide. Elsewhere the picture guide starts straight away.
     */
    public static void requestSdcardAccess(RequireDocumentApiPermissionActivity activity) {
        if (GenericRom.hasVersion()) {
            boolean documentsUiEnabled = activity.isDocumentsUiEnabled();
            if (!documentsUiEnabled) {
                activity.startActivityForResult(new Intent(activity, HowToEnableDocumentUIActivity.class), REQUEST_HOW_TO_ENABLE_UI);
            } else {
                activity.launchApiPermissionGuide();
            }
        } else {
            activity.launchApiPermissionGuide();
        }
    }

    /**
     * Entry point for callers. The result of this activity reaches the caller's onActivityResult
     * under the given requestCode, and RESULT_OK means a root tree URI was saved.
     */
    public static void startForPurpose(Activity context, Purpose purpose, int requestCode) {
        Intent intent = new Intent(context, RequireDocumentApiPermissionActivity.class);
        intent.putExtra("usage", purpose.ordinal());
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(AppAnimations.fade_in, AppAnimations.fade_out);
    }
}
