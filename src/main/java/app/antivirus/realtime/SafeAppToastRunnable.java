/*
 * Shows a long toast saying a package is safe. UpgradedAppChecker posts it when an installed app's
 * result has the matching kind but a count of 5 or less. Unless the ROM check matches or no
 * inflater is available, it inflates a custom layout showing the launcher icon and the message.
 * Otherwise it falls back to a plain text toast. Both variants sit at the bottom centre, raised by
 * the same offset.
 */
package app.antivirus.realtime;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util4.AppUtils;
import device.rom.OppoRom;

import wifi.boost.earn.R;

public class SafeAppToastRunnable implements Runnable {
    public final Context appContext;
    public final String packageName;

    public SafeAppToastRunnable(UpgradedAppChecker upgradedAppChecker, Context appContext, String packageName) {
        this.appContext = appContext;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // The app name is looked up from the package name and formatted into the safe-app string
        // resource.
        String message = appContext.getString(StringResources.toast_app_is_safe, AppUtils.getAppName(appContext, this.packageName));
        Context context = this.appContext;

        Context applicationContext = context.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float offsetDp = 100f;
        DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
        // Converts 100 dp to pixels with the display density. At density 2.0 the offset is 200 px;
        // at 3.0 it is 300 px; the cast truncates any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, displayMetrics);

        // Falls back to the stock text toast when the ROM check matches or the inflater service is
        // missing, so the custom layout is never inflated without an inflater.
        if (!OppoRom.isOppo() && inflater != null) {
            View toastView = inflater.inflate(LayoutRes.view_custom_toast, null);
            ImageView imageView = toastView.findViewById(IdRes.iv_icon);

            imageView.setImageResource(R.mipmap.ic_launcher);

            TextView textView = toastView.findViewById(IdRes.text);
            textView.setText(message);
            Toast toast = new Toast(applicationContext.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            // With bottom gravity, the y offset lifts the toast px pixels above the bottom edge,
            // horizontally centred.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, px);
            toast.show();

        } else {
            Toast toast = Toast.makeText(applicationContext.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, px);
            toast.show();
        }
    }

}
