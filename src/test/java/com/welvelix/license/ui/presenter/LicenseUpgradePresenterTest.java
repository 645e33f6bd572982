package com.welvelix.license.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.BillingManager;
import app.billing.SetupListener;
import app.billing.model.ProductLists;
import app.ui.base.ContextProvider;

/** The licence-upgrade presenter's billing: the user stays unpaid, and a purchase must carry a valid signature. */
@RunWith(RobolectricTestRunner.class)
public class LicenseUpgradePresenterTest {

    private final List<Object> results = new ArrayList<>();

    private final BillingManager.PurchaseCallback purchaseCallback = new BillingManager.PurchaseCallback() {
        @Override
        public void onPurchased(Purchase purchase) {
            results.add(purchase);
        }

        @Override
        public void onPurchaseFailed(int responseCode) {
            results.add(responseCode);
        }
    };

    private static LicenseUpgradePresenter attach() {
        LicenseUpgradePresenter presenter = new LicenseUpgradePresenter();
        presenter.takeView((ContextProvider) () -> RuntimeEnvironment.getApplication());
        return presenter;
    }

    private static ProductLists inventory(BillingManager billing) {
        ProductLists[] loaded = new ProductLists[1];
        billing.inventoryCallback = new BillingManager.InventoryCallback() {
            @Override
            public void onInventoryLoaded(ProductLists inventory) {
                loaded[0] = inventory;
            }

            @Override
            public void onInventoryFailed(BillingManager.BillingError error) {
                fail("inventory failed: " + error);
            }
        };
        billing.billingClient.startConnection(new SetupListener(billing));
        return loaded[0];
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Test
    public void unpaidUserOwnsNothingAndOnlyASignedPurchasePasses() throws Exception {
        LicenseUpgradePresenter presenter = attach();
        BillingManager billing = presenter.billingHelper;
        assertTrue(billing.billingClient.isReady());

        assertNotNull(inventory(billing));
        // the store reports no purchase: the user is not upgraded
        billing.purchaseCallback = purchaseCallback;
        billing.purchasesListener.onPurchasesUpdated(0, Collections.<Purchase>emptyList());
        assertEquals(Collections.singletonList((Object) 6), results);
        assertNull(billing.purchaseCallback);
        results.clear();

        String json = "{\"productId\":\"pro_lifetime\",\"purchaseToken\":\"tok1\"}";
        // the app ships no public key: no purchase can be validated
        billing.purchaseCallback = purchaseCallback;
        try {
            billing.purchasesListener.onPurchasesUpdated(0, Collections.singletonList(new Purchase(json, "forged")));
            fail("a purchase passed without a key");
        } catch (RuntimeException expected) {
            assertTrue(results.isEmpty());
        }

        // with a key (the test's own), a bad signature fails and a good one passes
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        billing.publicKeyHolder.value = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        billing.purchaseCallback = purchaseCallback;
        billing.purchasesListener.onPurchasesUpdated(0, Collections.singletonList(new Purchase(json, sign(keys, json + " "))));
        assertEquals(0, results.get(0));
        billing.purchaseCallback = purchaseCallback;
        Purchase signed = new Purchase(json, sign(keys, json));
        billing.purchasesListener.onPurchasesUpdated(0, Collections.singletonList(signed));
        assertEquals(signed, results.get(1));
        // a cancelled purchase flow reports its code
        billing.purchaseCallback = purchaseCallback;
        billing.purchasesListener.onPurchasesUpdated(1, null);
        assertEquals(1, results.get(2));

        presenter.onDestroy();
        assertNull(billing.billingClient);
    }

    @Test
    public void billingIsSkippedInChina() {
        app.startup.helper.LocalDebugPrefs.PREFS.putString(RuntimeEnvironment.getApplication(), "fake_region", "CN");
        assertFalse(attach().billingHelper.billingClient.isReady());
    }
}
