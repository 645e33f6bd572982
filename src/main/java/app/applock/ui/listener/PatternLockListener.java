/*
 * Callbacks for a pattern drawing gesture: start, each change to the dot list, a completed
 * pattern, and clearing.
 */
package app.applock.ui.listener;

import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;

import java.util.List;

public interface PatternLockListener {
    public void onPatternCleared();

    public void onPatternChanged(List<PatternLockViewFixed.Dot> dots);

    public void onPatternDetected(List<PatternLockViewFixed.Dot> dots);

    public void onPatternStarted();
}
