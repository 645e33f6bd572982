package app.clipboard.ui.view;

/**
 * The clipboard manager screen as the clear-all task drives it.
 */
public interface ClipboardManagerView {
    /**
     * The clear starts; listenerId is the task's id.
     */
    void showClearingDialog(String listenerId);

    void showClearSuccess();
}
