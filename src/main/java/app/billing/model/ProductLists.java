package app.billing.model;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class ProductLists {

    /**
     * Takes two lists of Purchase entries; this class keeps no state from them.
     */
    public ProductLists(List<Purchase> நிலைப்பொருள்பட்டியல், List<Purchase> குழுசந்தாபட்டியல்) {

    }
}
