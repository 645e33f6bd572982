package app.ads.provider.callback;

public interface AdCallback {

}
