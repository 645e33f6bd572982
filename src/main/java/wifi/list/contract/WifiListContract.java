/*
 * MVP view contract whose only added operation is a retry request.
 */
package wifi.list.contract;

import app.ui.mvp.base.MvpView;

public interface WifiListContract extends MvpView {

    void onRetry();
}
