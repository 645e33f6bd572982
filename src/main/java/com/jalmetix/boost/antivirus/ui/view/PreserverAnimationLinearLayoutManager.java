/*
 * A vertical, non-reversed LinearLayoutManager that returns true from
 * supportsPredictiveItemAnimations, so RecyclerView can run predictive item animations.
 */
package com.jalmetix.boost.antivirus.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PreserverAnimationLinearLayoutManager extends LinearLayoutManager {
    public PreserverAnimationLinearLayoutManager(Context context) {
        super(context, 1, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
