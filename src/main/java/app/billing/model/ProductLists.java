package app.billing.model;

import d.b.a.a.k_2;

import java.util.List;

public class ProductLists {

    /**
     * Takes two lists of k_2 entries; this class keeps no state from them.
     */
    public ProductLists(List<k_2> நிலைப்பொருள்பட்டியல், List<k_2> குழுசந்தாபட்டியல்) {

    }
}
