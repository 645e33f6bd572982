/*
 * Whitelist variant of the shared list presenter; isWhitelist always returns true.
 */
package com.jalmetix.boost.belronia.ui.presenter;

public class BelroNiaWhitelistPresenter extends BelroNiaBlackOrWhitePresenter {

    @Override
    public boolean isWhitelist() {
        return true;
    }

}
