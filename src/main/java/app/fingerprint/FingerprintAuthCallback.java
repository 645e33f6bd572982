package app.fingerprint;

public class FingerprintAuthCallback extends b.i.g.a.b_2.a_2 {

    public final FingerprintHelper helper;

    public FingerprintAuthCallback(FingerprintHelper helper) {
        super();

        this.helper = helper;
    }
}
