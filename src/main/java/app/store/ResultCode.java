/*
 * Outcome values, each holding a fixed public integer code 0–2.
 */
package app.store;

public enum ResultCode {
    SUCCESS(0),
    FAILED(1),
    WARNING(2);
    public int code;

    private ResultCode(int code) {
        this.code = code;
    }

}
