/*
 * Host callbacks from the consent dialog: one after agreement is stored, one on refusal.
 */
package app.ui.privacy;

public interface PrivacyConsentListener {
    void onAgree();
    void onDisagree();
}
