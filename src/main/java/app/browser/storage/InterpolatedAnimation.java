/*
 * Holds animation parameters and an accelerate-decelerate interpolator. Inner Segment objects map
 * a time within their span to a value between their start and end values, using the enclosing
 * instance's interpolator.
 */
package app.browser.storage;

import android.view.animation.AccelerateDecelerateInterpolator;

public class InterpolatedAnimation {

    public AccelerateDecelerateInterpolator interpolator;

    public class Segment {

        public float startValue;
        public float endValue;
        public float startTime;
        public float endTime;

        public Segment(float startValue, float endValue, float startTime, float endTime) {
            this.startValue = startValue;
            this.startTime = startTime;
            this.endValue = endValue;
            this.endTime = endTime;
        }

        /**
         * t counts elapsed time from startTime: for values 0 to 100 over times 0 to 200, t=100
         * gives progress 0.5, which interpolates to 0.5 and returns 50. The enclosing interpolator
         * must be non-null.
         */
        public float valueAt(float t) {
            float duration = this.endTime - this.startTime;
            float deltaValue = this.endValue - this.startValue;
            float progress = t / duration;
            float interpolated = interpolator.getInterpolation(progress);
            float result = this.startValue + (deltaValue * interpolated);
            return result;
        }
    }

    public float startValue;
    public float endValue;
    public float duration;
}
