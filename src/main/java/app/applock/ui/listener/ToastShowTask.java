/*
 * Shows a short toast saying apps will lock after the device is locked, placed bottom center and
 * raised by the position's yOffset. On Oppo ROMs, or when no inflater is available, it uses a
 * stock text toast. Otherwise it inflates a custom layout with the launcher icon and the same
 * text. Exceptions are swallowed unless SharedInstance is missing, in which case a
 * NullPointerException is thrown from the catch instead.
 */
package app.applock.ui.listener;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.config.JalmeTixManager;
import app.core.SharedInstance;
import device.rom.OppoRom;

import wifi.boost.earn.R;

public class ToastShowTask implements Runnable {
    public final ToastPosition position;

    public ToastShowTask(ToastPosition position) {
        this.position = position;
    }

    @Override
    public void run() {
        try {
            ToastPosition toastPosition = this.position;
            // getSystemService can return null, and a null inflater falls back to the stock toast.
            LayoutInflater layoutInflater = (LayoutInflater) toastPosition.context.getSystemService("layout_inflater");
            if (OppoRom.isOppo() || layoutInflater == null) {
                Toast toast = Toast.makeText(toastPosition.context.getApplicationContext(), StringResources.toast_lock_apps_after_device_locked, Toast.LENGTH_SHORT);
                // yOffset lifts the toast above
                // the bottom edge.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastPosition.yOffset);
                toast.show();
                return;
            }
            // Inflated with no parent, because the toast owns the view.
            View toastView = layoutInflater.inflate(LayoutRes.view_custom_toast, null);
            ImageView iconView = toastView.findViewById(IdRes.iv_icon);
            // Throws when the manager has no listener, and the catch below handles that.
            if (JalmeTixManager.getInstance().getListener() == null) {
                throw new NullPointerException();
            }
            iconView.setImageResource(R.mipmap.ic_launcher);
            ((TextView) toastView.findViewById(IdRes.text)).setText(StringResources.toast_lock_apps_after_device_locked);
            // Uses the application context, the same as the stock path.
            Toast toast = new Toast(this.position.context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, this.position.yOffset);
            toast.show();
        } catch (Exception e) {
            if (SharedInstance.getInstance() == null) {
                throw new NullPointerException();
            }
        }
    }
}
