/*
 * Blacklist variant of the shared list presenter; isWhitelist always returns false.
 */
package com.jalmetix.boost.belronia.ui.presenter;

public class BelroNiaBlacklistPresenter extends BelroNiaBlackOrWhitePresenter {

    @Override
    public boolean isWhitelist() {
        return false;
    }

}
