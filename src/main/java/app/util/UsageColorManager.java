/*
 * Picks one of three three-stop color gradients (blue, orange or red) for the app's usage display.
 * Depending on RemoteConfigReader flags, the color follows either a junk mode and byte count,
 * pushed in through updateUsage, or memory usage, read from BraviRoManager or received as a
 * MemoryStatusHolder event. A new color goes out as a ColorEvent on the default EventBus. One
 * lazily created instance holds the application context and the last usage values.
 * ColorSetEvaluator blends two gradients for animation.
 */
package app.util;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.core.content.ContextCompat;

import app.ColorRes;
import app.boost.braviro.BraviRoManager;
import app.boost.core.braviro.data.MemoryStatus;
import app.boost.core.braviro.data.MemoryStatusHolder;
import app.mireria.model.PlaceholderTask;
import app.startup.helper.RemoteConfigReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsageColorManager {
    public final ColorSet blueScheme;
    
    /**
     * Static, so it lives for the whole process; only the application context is kept in it.
     */
    @SuppressLint({ "StaticFieldLeak" })
    public static UsageColorManager instance;
    public final ColorSet orangeScheme;
    public final ColorSet redScheme;
    public Context appContext;
    public long memoryUsage;
    /**
     * Starts at 1, so getColorByMode returns blue until updateUsage changes the mode.
     */
    public int usageMode;
    
    public UsageColorManager(final Context context) {
        this.memoryUsage = 0L;
        this.usageMode = 1;
        this.appContext = context.getApplicationContext();
        this.blueScheme = new ColorSet(ContextCompat.getColor(context, ColorRes.index_color_blue_start), ContextCompat.getColor(context, ColorRes.index_color_blue_middle), ContextCompat.getColor(context, ColorRes.index_color_blue_end));
        this.orangeScheme = new ColorSet(ContextCompat.getColor(context, ColorRes.index_color_orange_start), ContextCompat.getColor(context, ColorRes.index_color_orange_middle), ContextCompat.getColor(context, ColorRes.index_color_orange_end));
        this.redScheme = new ColorSet(ContextCompat.getColor(context, ColorRes.index_color_red_start), ContextCompat.getColor(context, ColorRes.index_color_red_middle), ContextCompat.getColor(context, ColorRes.index_color_red_end));
    }
    
    /**
     * Double-checked creation: only the first call's context is used, and later contexts are
     * ignored.
     */
    public static UsageColorManager getInstance(final Context context) {
        if (UsageColorManager.instance == null) {
            synchronized (UsageColorManager.class) {
                if (UsageColorManager.instance == null) {
                	UsageColorManager.instance = new UsageColorManager(context);
                }
            }
        }
        return UsageColorManager.instance;
    }
    
    /**
     * Mode 0 gives red, mode 1 gives blue, and any mode other than 0, 1 or 2 also gives blue. Mode
     * 2 compares memoryUsage in bytes with 52,428,800 (50 MiB) and 314,572,800 (300 MiB). Example:
     * 120 MiB gives orange, exactly 300 MiB still gives orange, and one byte more gives red. Both
     * products fit in an int, so nothing overflows before the long comparison.
     */
    public final ColorSet getColorByMode() {
        if (this.usageMode == 0) {
            return this.redScheme;
        }
        if (this.usageMode == 1) {
            return this.blueScheme;
        }
        if (this.usageMode == 2) {
            final long usage = this.memoryUsage;
            if (usage < 50 * 1024 * 1024) {
                return this.blueScheme;
            }
            if (usage <= 300 * 1024 * 1024) {
                return this.orangeScheme;
            }
            return this.redScheme;
        }
        else {
            return this.blueScheme;
        }
    }

    /**
     * 传递MemoryStatus到这里获取颜色
     */
    public ColorSet getColorForState(final MemoryStatus memoryStatus) {
        // When loaded is true the result is always blue; only when it is false does the used
        // percent choose the color.
        if (!memoryStatus.loaded) {
            return this.getColorForValue(memoryStatus.getUsedPercent());
        }
        return this.blueScheme;
    }
    
    /**
     * Up to 60 gives blue, 61 to 70 gives orange, 71 to 80 gives a blend, and anything above 80
     * gives red. Example: 75 gives a fraction of 0.5, so each stop lies halfway between its orange
     * and red values. At 80 the fraction is 1.0, which gives red's values in a new ColorSet.
     */
    public ColorSet getColorForValue(final int percent) {
        if (percent <= 60) {
            return this.blueScheme;
        }
        if (percent <= 70) {
            return this.orangeScheme;
        }
        if (percent <= 80) {
            final ColorSet orangeScheme = this.orangeScheme;
            final ColorSet redScheme = this.redScheme;
            final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            // Float arithmetic keeps the step size at 0.1 per percent; integer division would
            // round every value in this band to 0.
            final float fraction = (percent - 70.0f) / 10.0f;
            return new ColorSet(
                    (int)argbEvaluator.evaluate(fraction, orangeScheme.start, redScheme.start),
                    (int)argbEvaluator.evaluate(fraction, orangeScheme.middle, redScheme.middle),
                    (int)argbEvaluator.evaluate(fraction, orangeScheme.end, redScheme.end));
        }
        return this.redScheme;
    }
    
    /**
     * When shouldShowCleanInEntry is true, the junk mode is used if isShudReflectColorWithJunk is
     * also true, and blue otherwise. When it is false, memory info is used if
     * isShudReflectColorWithMem is true, and blue otherwise.
     */
    public ColorSet getColorForCurrent(final Context context) {
        if (RemoteConfigReader.shouldShowCleanInEntry()) {
            if (RemoteConfigReader.isShudReflectColorWithJunk()) {
                return this.getColorByMode();
            }
        }
        else if (RemoteConfigReader.isShudReflectColorWithMem()) {
            return this.getColorForState(BraviRoManager.getInstance(context).getMemoryInfo());
        }
        return this.blueScheme;
    }
    
    /**
     * The values are always stored. A ColorEvent is posted only when both junk flags are true,
     * while the PlaceholderTask is posted whenever shouldShowCleanInEntry is true.
     */
    public void updateUsage(final int usageMode, final long memoryUsage) {
        this.usageMode = usageMode;
        this.memoryUsage = memoryUsage;
        if (RemoteConfigReader.shouldShowCleanInEntry()) {
            if (RemoteConfigReader.isShudReflectColorWithJunk()) {
                EventBus.getDefault().post(new ColorEvent(this.getColorByMode()));
            }
            EventBus.getDefault().post(new PlaceholderTask(usageMode, memoryUsage));
        }
    }
    
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMemoryUsageUpdateEvent(final MemoryStatusHolder memoryStatusHolder) {
        if (RemoteConfigReader.shouldShowCleanInEntry()) {
            return;
        }
        if (RemoteConfigReader.isShudReflectColorWithMem()) {
            EventBus.getDefault().post(new ColorEvent(this.getColorForState(memoryStatusHolder.status)));
        }
    }
    
    /**
     * Not static, so each event keeps a reference to the manager that created it.
     */
    public class ColorEvent {
        public ColorSet scheme;
        
        public ColorEvent(final ColorSet scheme) {
            this.scheme = scheme;
        }
    }
    
    /**
     * One gradient: three ARGB colors for its start, middle and end stops.
     */
    public static class ColorSet {
        public int end;
        public int middle;
        public int start;
        
        public ColorSet(final int start, final int middle, final int end) {
            this.start = start;
            this.middle = middle;
            this.end = end;
        }
    }

    /**
     * A raw TypeEvaluator for animating between two ColorSets, blending each stop separately with
     * ArgbEvaluator. Both ends must be ColorSet, or the casts throw ClassCastException. A factor
     * of 0 returns a new set equal to the start, and 1 returns one equal to the end.
     */
    public static class ColorSetEvaluator implements TypeEvaluator {
        public ArgbEvaluator argbEvaluator;
        
        public ColorSetEvaluator() {
            argbEvaluator = new ArgbEvaluator();
        }
        
        @Override
        public Object evaluate(final float factor, final Object startObject, final Object endObject) {
            final ColorSet startValue = (ColorSet)startObject;
            final ColorSet endValue = (ColorSet)endObject;
            return new ColorSet(
                    (int)this.argbEvaluator.evaluate(factor, startValue.start, endValue.start),
                    (int)this.argbEvaluator.evaluate(factor, startValue.middle, endValue.middle),
                    (int)this.argbEvaluator.evaluate(factor, startValue.end, endValue.end));
        }
    }
}
