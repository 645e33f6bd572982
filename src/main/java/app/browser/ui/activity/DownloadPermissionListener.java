/*
 * Carries a pending download's url and MIME type through a runtime permission request. Once the
 * request reports that every permission was granted, it shows a toast and starts the download
 * through the activity's presenter.
 */
package app.browser.ui.activity;

import android.widget.Toast;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

import app.runtimepermission.RuntimePermissionManager;
import app.StringResources;

import java.util.List;

public class DownloadPermissionListener implements RuntimePermissionManager.PermissionResultCallback
{
    public DownloadPermissionListener(WebBrowserActivity activity, String url, String mimeType)
    {
        this.activity = activity;
        this.url = url;
        this.mimeType = mimeType;
    }

    public final WebBrowserActivity activity;
    public final String url;
    public final String mimeType;

    @Override
    public void onResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean hasAllPermissions)
    {
        // If any permission is denied, nothing happens: no toast and no download, and the url is
        // dropped along with this listener.
        if (hasAllPermissions)
        {
            Toast.makeText(activity.getApplicationContext(), StringResources.downloading, Toast.LENGTH_SHORT).show();
            activity.getPresenter().startDownload(url, mimeType);
        }
    }
}
