/*
 * Dialog suggesting a permission grant, which reports to an optional PermissionGrantListener. The
 * action button calls onGranted and then dismisses, while the close icon only dismisses. In both
 * cases onDismiss follows, so after a grant the listener always sees onGranted before onDismiss.
 */
package app.ui.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.IdRes;
import app.LayoutRes;
import app.ui.dialog.AlertDialogFragment;

import com.welvelix.common.ui.view.FlashButton;

/**
 * 建议授予权限的弹窗
 */
public class PermissionGrantDialog extends AlertDialogFragment {
    // 监听授权事件
    public PermissionGrantListener listener;

    public PermissionGrantDialog(PermissionGrantListener listener){
        this.listener = listener;
    }

    /**
     * With this constructor, or after the system recreates the fragment through it, the listener
     * is null and both callbacks are skipped.
     */
    public PermissionGrantDialog(){
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from the dialog's own context with no parent.
        View view = View.inflate(getContext(), LayoutRes.dialog_suggest_permission_grant, null);

        ImageView closeView = view.findViewById(IdRes.iv_close);
        closeView.setOnClickListener(v -> dismiss());
        FlashButton grantButton = view.findViewById(IdRes.btn_action);
        grantButton.setOnClickListener(v -> {
            confirmGrant();
            dismiss();
        });

        return view;
    }

    public void confirmGrant(){
        if(listener != null) listener.onGranted();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null) listener.onDismiss();
    }

    public  interface PermissionGrantListener{
        void onGranted();
        void onDismiss();
    }
}
