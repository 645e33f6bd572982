package com.welvelix.common.ad.presenter.listener;

import ads.presenter.AdPresenterListener;

/**
 * An ad presenter listener that ignores every callback; callers subclass it to handle only what
 * they need.
 */
public class SimpleAdPresenterListener implements AdPresenterListener {
}
