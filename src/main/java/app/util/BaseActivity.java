package app.util;

public abstract class BaseActivity extends b.i.d.m {
    public BaseActivity() {
    }
}
