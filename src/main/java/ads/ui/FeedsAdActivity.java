/*
 * Screen that hosts a feeds ad presenter in a video container and forwards its lifecycle to it:
 * pause, resume and destroy go to the onHost hooks, and key presses reach handleKeyDown first.
 * onCreate asks AdManager to check the F_Test placement but leaves presenter null, so each
 * forwarding path is skipped by its null check.
 */
package ads.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import app.core.Logger;
import app.ads2.AdManager;
import app.common.core.ads.R;
import ads.presenter.FeedsAdPresenter;
import app.ui.tab.ThemedActivity;

/**
 * Hosts a feeds ad in a video container.
 */
public class FeedsAdActivity extends ThemedActivity {
    public static final Logger log = Logger.getLogger("FeedsAdActivity");

    public FeedsAdPresenter presenter;

    public RelativeLayout videoContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_video);

        videoContainer = findViewById(R.id.cpu_video_container);
        String placementId = "F_Test";
        AdManager.getInstance().checkPresenter(placementId);
        presenter = null;
        log.info("FeedsAdPresenter is null");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onHostDestroy runs before destroy, while the presenter still has its providers and
        // listener.
        if (presenter != null) {
            presenter.onHostDestroy();
            presenter.destroy(this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (presenter != null) {
            // A consumed key returns true at once; otherwise the activity's default key handling
            // runs.
            if (presenter.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onHostPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onHostResume();
        }
    }
}
