package app.ads.listener;

public interface Notifier {
    void onEvent();
}
