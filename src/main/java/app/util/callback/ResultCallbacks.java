package app.util.callback;

/**
 * Callbacks of requests that end in one result or one error message.
 */
public final class ResultCallbacks {

    private ResultCallbacks() {
    }

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(String message);
    }
}
