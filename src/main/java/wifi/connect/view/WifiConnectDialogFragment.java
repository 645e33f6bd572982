/*
 * Shows a password prompt for the WifiLookupInfo passed under the "wifi_lookup_info" argument,
 * titled with its SSID. A text watcher enables the connect button only once the raw input reaches
 * 8 characters, and the eye icon switches between plain and masked text. connectWifi checks the
 * trimmed password again, hands the SSID, password and capabilities to connectCallback, then calls
 * onHostChanged with the activity, which is the same call the cancel button makes.
 */
package wifi.connect.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.core.Logger;
import app.ui.dialog.AlertDialogFragment;

import com.welvelix.wifimaster.wifi.model.WifiLookupInfo;

import wifi.boost.earn.R;

/**
 * WiFi链接。弹出框只是输入密码的提示框
 */
public class WifiConnectDialogFragment extends AlertDialogFragment {

    public static final Logger LOG = Logger.forName("WifiConnectDialogFragment");

    public WifiLookupInfo wifiInfo;

    /**
     * Must be assigned by the caller before the user taps connect; while it is null, a valid
     * password passes the checks but nothing happens.
     */
    public ConnectCallback connectCallback;

    public EditText passwordInput;

    public boolean passwordVisible = false;

    public final String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb, container);
        // getArguments() must be non-null here, so the dialog has to be created with an arguments
        // bundle.
        wifiInfo = getArguments().getParcelable("wifi_lookup_info");
        // 若详细信息为空，证明没有选择连接WiFi，关闭弹出框
        if (wifiInfo == null) {
            return null;
        }

        TextView titleView = view.findViewById(R.id.a93);
        titleView.setText(wifiInfo.ssid);

        TextView cancelButton = view.findViewById(R.id.a1q);
        cancelButton.setOnClickListener(this::onCancelClick);
        TextView connectButton = view.findViewById(R.id.a28);
        connectButton.setOnClickListener(v -> connectWifi());

        passwordInput = view.findViewById(R.id.h0);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                String content = passwordInput.getText().toString();
                // Counts untrimmed characters, while connectWifi trims first: input "abc" followed
                // by five spaces enables the button here but is rejected there with the length
                // toast.
                if (content.length() < 8) {
                    // The disabled state uses a fixed ARGB color value, and the enabled state
                    // reads a color resource.
                    connectButton.setTextColor(-10065792);
                    connectButton.setEnabled(false);
                } else {
                    connectButton.setTextColor(ContextCompat.getColor(getContext(), R.color.bo));
                    connectButton.setEnabled(true);
                }
            }
        });
        ImageView passwordVisibleIcon = view.findViewById(R.id.le);
        passwordVisibleIcon.setOnClickListener((View clickView) -> {
            togglePasswordVisibility(passwordVisibleIcon, clickView);
        });
        return view;
    }

    /**
     * on cancel click
     * @param clickView click view
     */
    public void onCancelClick(View clickView) {
        onHostChanged(getActivity());
    }

    /**
     *
     * @param toggleView toggle view
     * @param clickView click view
     */
    public void togglePasswordVisibility(ImageView toggleView, View clickView) {
        passwordVisible = !passwordVisible;
        toggleView.setImageResource(passwordVisible
            ? R.drawable.k0
            : R.drawable.hv);

        // Capturing the cursor before swapping the transformation method and restoring it
        // afterwards keeps the caret where the user left it.
        int position = passwordInput.getSelectionStart();
        if (passwordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordInput.setSelection(position);
    }

    public final void connectWifi() {
        // Checks run in order: empty, then shorter than 8 after trimming, then missing data; only
        // the first two show a toast.
        if (TextUtils.isEmpty(getPassword())) {
            LOG.info("Input password is empty");
            Toast.makeText(getContext(), "密码不得为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (getPassword().length() < 8) {
            LOG.info("Input password length is lower than 8");
            Toast.makeText(getContext(), "密码长度不得小于8位", Toast.LENGTH_LONG).show();
            return;
        }
        // Missing lookup info or a missing callback ends the call silently and leaves the dialog
        // open.
        if (wifiInfo == null || connectCallback == null) {
            return;
        }
        LOG.info("onConnectCallback");
        connectCallback.onConnect(wifiInfo.ssid, getPassword(), wifiInfo.capabilities);
        onHostChanged(getActivity());
    }

    public interface ConnectCallback {

        /**
         * wifi connect
         * @param ssid wifi 名称
         * @param password wifi password
         * @param capabilities wifi 连接能力描述集合
         */
        void onConnect(String ssid, String password, String capabilities);
    }
}
