/*
 * Sets up in-app billing when a view attaches and releases it on destroy. attachView makes sure
 * one shared PurchaseController exists, then creates a BillingManager. It starts that manager's
 * billing client connection with a SetupListener, unless the manager has no client or reports the
 * "cn" region. onDestroy disposes the manager and logs any failure.
 */
package com.welvelix.license.ui.presenter;

import android.content.Context;
import android.os.Handler;

import app.core.Logger;
import common.ui.mvp.presenter.BasePresenter;
import app.ui.mvp.base.MvpView;
import common.ui.mvp.view.BaseView;
import app.billing.BillingConfig;
import app.billing.BillingManager;
import app.billing.PurchaseController;
import app.billing.SetupListener;
import app.ui.base.ContextProvider;

public class LicenseUpgradePresenter extends BasePresenter implements MvpView {

    public static final Logger logger = Logger.getLogger("LicenseUpgradePresenter");
    public BillingManager billingHelper;

    @Override
    public void onDestroy() {
        // If attachView never ran, billingHelper is null, and the resulting exception is caught
        // and logged here.
        try {
            billingHelper.dispose();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    @Override
    public void attachView(BaseView mvpView) {
        // The attached view must also implement ContextProvider, or this cast throws.
        ContextProvider contextProvider = (ContextProvider) mvpView;
        Context appContext = contextProvider.getContext();

        // Lazily create the shared purchase controller
        if (PurchaseController.instance == null) {
            synchronized (PurchaseController.class) {
                // Checked again inside the lock, so two threads that both pass the outer check
                // still create only one controller.
                if (PurchaseController.instance == null) {
                    PurchaseController.instance = new PurchaseController(appContext);
                }
            }
        }

        BillingConfig.getInstance(contextProvider.getContext());
        billingHelper = new BillingManager(contextProvider.getContext(), null, null);

        if (billingHelper.billingClient != null) {
            BillingManager.log.debug("start IabHelper");
            // A null region counts as supported, and the "cn" match ignores case.
            boolean regionSupported = true;
            if (billingHelper.region != null) {
                BillingConfig.getInstance(billingHelper.context);
                if ("cn".equalsIgnoreCase(billingHelper.region)) {
                    BillingManager.log.warn("Skip PlayBilling not supported region");
                    regionSupported = false;
                }
            }
            if (regionSupported) {
                try {
                    billingHelper.billingClient.startConnection(new SetupListener(billingHelper));
                } catch (Exception e) {
                    BillingManager.log.logError("IabHelper setup :", e);
                }
            }
        }

        new Handler();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

}
