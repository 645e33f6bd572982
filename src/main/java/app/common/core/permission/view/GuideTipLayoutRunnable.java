package app.common.core.permission.view;

/**
 * Starts the guide of a {@link GuideTipView} once it has been laid out.
 */
public class GuideTipLayoutRunnable implements Runnable {

    public final GuideTipView view;

    public GuideTipLayoutRunnable(GuideTipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.startGuide();
    }
}
