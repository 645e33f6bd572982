package com.jalmetix.boost.applock.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.applock.ui.listener.DotAnimationEndListener;
import app.applock.ui.listener.DotMoveAnimatorListener;
import app.applock.ui.listener.PatternLockListener;
import app.applock.ui.listener.PatternRefreshRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The user drags over the dots; the dots passed form the pattern, which is
 * reported to every listener in {@link #patternListeners} (started, changed, detected when the
 * finger lifts, cleared). {@link #patternToString} turns a pattern into the code the app lock
 * hashes: the dot ids (row * 3 + column) in order, e.g. "0124".
 *
 * View modes: 0 = correct, 1 = auto draw, 2 = wrong (drawn in the wrong colour). In stealth mode
 * the path and the selected dots are not drawn.
 */
public class PatternLockViewFixed extends View {

    public static final int DOT_COUNT = 3;

    public static final int VIEW_MODE_CORRECT = 0;
    public static final int VIEW_MODE_AUTO_DRAW = 1;
    public static final int VIEW_MODE_WRONG = 2;

    /**
     * One dot of the grid, by row and column.
     */
    public static class Dot {
        public final int row;
        public final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return getId();
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    /**
     * Drawing state of a dot: its size, and the end of the line that grows towards it while it
     * is being connected (currentX/currentY, moved by moveAnimator).
     */
    public static class DotState {
        public float size;
        public float currentX = Float.MIN_VALUE;
        public float currentY = Float.MIN_VALUE;
        public ValueAnimator moveAnimator;
    }

    public final List<PatternLockListener> patternListeners = new ArrayList<>();

    public final DotState[][] dotStates = new DotState[DOT_COUNT][DOT_COUNT];
    public final boolean[][] selectedDots = new boolean[DOT_COUNT][DOT_COUNT];
    public final ArrayList<Dot> pattern = new ArrayList<>(DOT_COUNT * DOT_COUNT);

    public float dotNormalSize;
    public float dotSelectedSize;
    public float pathWidth;
    public int normalStateColor = Color.WHITE;
    public int correctStateColor = Color.WHITE;
    public int wrongStateColor = 0xFFF4511E;

    public float dotAnimationStart;
    public float dotAnimationEnd;
    public long dotAnimationDuration = 190;
    public long pathEndAnimationDuration = 100;
    public Interpolator dotAnimationInterpolator = new DecelerateInterpolator();

    public int viewMode = VIEW_MODE_CORRECT;
    public boolean inStealthMode = false;
    public boolean tactileFeedbackEnabled = true;
    public boolean inputEnabled = true;
    public boolean patternInProgress = false;

    public float inProgressX = -1;
    public float inProgressY = -1;
    public float cellWidth;
    public float cellHeight;

    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path currentPath = new Path();

    public PatternLockViewFixed(Context context) {
        this(context, null);
    }

    public PatternLockViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotNormalSize = dp(10);
        dotSelectedSize = dp(24);
        pathWidth = dp(3);
        dotAnimationStart = dotNormalSize;
        dotAnimationEnd = dotSelectedSize;

        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                dotStates[i][j] = new DotState();
                dotStates[i][j].size = dotNormalSize;
            }
        }

        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(pathWidth);
        pathPaint.setAlpha(200);
        dotPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public final float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pattern code: the ids of the dots in order.
     */
    public static String patternToString(PatternLockViewFixed view, List<Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Dot dot : pattern) {
            builder.append(dot.getId());
        }
        return builder.toString();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        resetPattern();
        for (PatternLockListener listener : patternListeners) {
            listener.onPatternCleared();
        }
    }

    public final void resetPattern() {
        pattern.clear();
        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                selectedDots[i][j] = false;
                DotState state = dotStates[i][j];
                if (state.moveAnimator != null) {
                    state.moveAnimator.cancel();
                    state.moveAnimator = null;
                }
                state.size = dotNormalSize;
                state.currentX = Float.MIN_VALUE;
                state.currentY = Float.MIN_VALUE;
            }
        }
        viewMode = VIEW_MODE_CORRECT;
        invalidate();
    }

    /**
     * Animates the dot's size from start to end, then runs endRunnable (if any).
     */
    public void animateDot(float start, float end, long duration, Interpolator interpolator,
                           final DotState state, final Runnable endRunnable) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state.size = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (endRunnable != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    endRunnable.run();
                }
            });
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square: the smaller side wins.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size <= 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    public final float centerX(int column) {
        return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
    }

    public final float centerY(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2f;
    }

    public final int stateColor(boolean selected) {
        if (!selected || inStealthMode || patternInProgress) {
            return normalStateColor;
        }
        if (viewMode == VIEW_MODE_WRONG) {
            return wrongStateColor;
        }
        return correctStateColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean drawPath = !inStealthMode;
        if (drawPath && !pattern.isEmpty()) {
            pathPaint.setColor(stateColor(true));
            currentPath.rewind();
            boolean first = true;
            float lastX = 0;
            float lastY = 0;
            for (Dot dot : pattern) {
                float x = centerX(dot.column);
                float y = centerY(dot.row);
                if (first) {
                    currentPath.moveTo(x, y);
                    first = false;
                } else {
                    DotState state = dotStates[dot.row][dot.column];
                    if (state.currentX != Float.MIN_VALUE && state.currentY != Float.MIN_VALUE) {
                        currentPath.lineTo(state.currentX, state.currentY);
                    } else {
                        currentPath.lineTo(x, y);
                    }
                }
                lastX = x;
                lastY = y;
            }
            if (patternInProgress && inProgressX >= 0) {
                currentPath.moveTo(lastX, lastY);
                currentPath.lineTo(inProgressX, inProgressY);
            }
            canvas.drawPath(currentPath, pathPaint);
        }

        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                boolean selected = selectedDots[i][j] && !inStealthMode;
                DotState state = dotStates[i][j];
                dotPaint.setColor(stateColor(selected));
                float size = inStealthMode ? dotNormalSize : state.size;
                canvas.drawCircle(centerX(j), centerY(i), size / 2f, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                float x = event.getX();
                float y = event.getY();
                Dot hit = detectAndAddHit(x, y);
                if (hit != null) {
                    patternInProgress = true;
                    viewMode = VIEW_MODE_CORRECT;
                    for (PatternLockListener listener : patternListeners) {
                        listener.onPatternStarted();
                    }
                } else {
                    patternInProgress = false;
                    for (PatternLockListener listener : patternListeners) {
                        listener.onPatternCleared();
                    }
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize() + 1; i++) {
                    float mx = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
                    float my = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
                    int before = pattern.size();
                    Dot moved = detectAndAddHit(mx, my);
                    if (moved != null && before == 0) {
                        patternInProgress = true;
                        for (PatternLockListener listener : patternListeners) {
                            listener.onPatternStarted();
                        }
                    }
                }
                inProgressX = event.getX();
                inProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    cancelLineAnimations();
                    List<Dot> detected = getPattern();
                    for (PatternLockListener listener : new ArrayList<>(patternListeners)) {
                        listener.onPatternDetected(detected);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                patternInProgress = false;
                resetPattern();
                for (PatternLockListener listener : patternListeners) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    public final void cancelLineAnimations() {
        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                DotState state = dotStates[i][j];
                if (state.moveAnimator != null) {
                    state.moveAnimator.cancel();
                    state.currentX = Float.MIN_VALUE;
                    state.currentY = Float.MIN_VALUE;
                }
            }
        }
    }

    /**
     * Adds the dot under (x, y), and any dot skipped on the straight line from the last one, to
     * the pattern. Returns the dot hit, or null.
     */
    public final Dot detectAndAddHit(float x, float y) {
        Dot dot = hitDot(x, y);
        if (dot == null || selectedDots[dot.row][dot.column]) {
            return null;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dRow = dot.row - last.row;
            int dColumn = dot.column - last.column;
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int row = last.row + (dRow == 0 ? 0 : dRow / Math.abs(dRow));
                int column = last.column + (dColumn == 0 ? 0 : dColumn / Math.abs(dColumn));
                if ((row != dot.row || column != dot.column) && !selectedDots[row][column]) {
                    addDot(new Dot(row, column));
                }
            }
        }
        addDot(dot);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return dot;
    }

    public final void addDot(Dot dot) {
        selectedDots[dot.row][dot.column] = true;
        pattern.add(dot);
        if (!inStealthMode) {
            DotState state = dotStates[dot.row][dot.column];
            post(new PatternRefreshRunnable(this, state));
            if (pattern.size() > 1) {
                startLineAnimation(state, inProgressX, inProgressY, centerX(dot.column), centerY(dot.row));
            }
        }
        List<Dot> changed = getPattern();
        for (PatternLockListener listener : patternListeners) {
            listener.onPatternChanged(changed);
        }
    }

    public final void startLineAnimation(DotState state, float startX, float startY, float endX, float endY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new DotMoveAnimatorListener(this, state, startX, endX, startY, endY));
        animator.addListener(new DotAnimationEndListener(this, state));
        animator.setInterpolator(dotAnimationInterpolator);
        animator.setDuration(pathEndAnimationDuration);
        animator.start();
        state.moveAnimator = animator;
    }

    public final Dot hitDot(float x, float y) {
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        float hitFactor = 0.6f;
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (column < 0 || column >= DOT_COUNT || row < 0 || row >= DOT_COUNT) {
            return null;
        }
        float dx = Math.abs(x - centerX(column));
        float dy = Math.abs(y - centerY(row));
        if (dx > cellWidth * hitFactor / 2f || dy > cellHeight * hitFactor / 2f) {
            return null;
        }
        return new Dot(row, column);
    }
}
