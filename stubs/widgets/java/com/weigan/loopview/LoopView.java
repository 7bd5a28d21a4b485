/*
 * Stand-in for the LoopView library's wheel picker com.weigan.loopview.LoopView, which no registry
 * serves; written with the members that the newer time-range picker calls. It draws its items with
 * the selected one in the middle between two divider lines, scrolls by dragging and flinging (or a
 * tap on an upper or lower row), always comes to rest on an item, and then tells the listener the
 * selected index. The items wrap around unless setNotLoop() was called.
 */
package com.weigan.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final float LINE_SPACING = 2.0f;      // row height = text height * this
    private static final float FLING_DECELERATION = 4000f; // px/s², how fast a fling slows down

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int visibleCount = 7;
    private int initPosition;
    /** How far the wheel has turned from initPosition, in pixels (positive: later items). */
    private float scrollPx;

    private ValueAnimator settle;
    private VelocityTracker velocity;
    private float downY, lastY;
    private boolean dragged;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads no layout attributes, unlike the library's LoopView, which takes settings
     * such as text size, loop and visible count from its XML attributes.
     */
    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setTextSize(16);
    }

    // ---- Setup ----

    public final void setItems(List<String> newItems) {
        stopSettling();
        items.clear();
        if (newItems != null) items.addAll(newItems);
        if (initPosition >= items.size()) initPosition = Math.max(0, items.size() - 1);
        scrollPx = 0;
        requestLayout();
        invalidate();
    }

    /** The index shown in the middle before any scroll. */
    public final void setInitPosition(int position) {
        stopSettling();
        initPosition = Math.max(0, position);
        if (!items.isEmpty() && initPosition >= items.size()) initPosition = items.size() - 1;
        scrollPx = 0;
        invalidate();
    }

    /** The wheel stops at the first and last items instead of wrapping around. */
    public final void setNotLoop() {
        loop = false;
        scrollPx = clampScroll(scrollPx);
        invalidate();
    }

    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Text size in sp. */
    public final void setTextSize(float size) {
        if (size <= 0) return;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px * 1.1f);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /** How many rows show at once; an even count becomes the next odd one, so one row is the middle. */
    public void setItemsVisibleCount(int count) {
        if (count < 1) return;
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** The index of the item in the middle (the nearest one while the wheel is moving). */
    public final int getSelectedItem() {
        if (items.isEmpty()) return 0;
        return normalize(initPosition + Math.round(scrollPx / itemHeight()));
    }

    // ---- Geometry ----

    private float itemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Without font metrics (no font engine, as under Robolectric) the text size stands in.
        if (textHeight <= 0) textHeight = centerPaint.getTextSize() * 1.2f;
        return Math.max(1f, textHeight * LINE_SPACING);
    }

    private float textWidth(String s) {
        float w = centerPaint.measureText(s);
        return w > 0 ? w : s.length() * centerPaint.getTextSize() * 0.6f;
    }

    private int normalize(int index) {
        int n = items.size();
        if (loop) return ((index % n) + n) % n;
        return Math.max(0, Math.min(n - 1, index));
    }

    private float clampScroll(float px) {
        if (loop || items.isEmpty()) return px;
        float h = itemHeight();
        float min = -initPosition * h;
        float max = (items.size() - 1 - initPosition) * h;
        return Math.max(min, Math.min(max, px));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String s : items) widest = Math.max(widest, textWidth(s));
        int wantedWidth = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight() + (int) (itemHeight() / 2);
        int wantedHeight = (int) Math.ceil(itemHeight() * visibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        if (items.isEmpty()) return;

        float steps = scrollPx / h;
        int base = (int) Math.floor(steps);
        float fraction = steps - base;           // 0..1: how far past row `base` the wheel is
        int half = visibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + base + i;
            if (!loop && (index < 0 || index >= items.size())) continue;
            float rowCenter = centerY + (i - fraction) * h;
            float distance = Math.abs(rowCenter - centerY) / h;   // in rows from the middle
            if (distance > visibleCount / 2f + 0.5f) continue;
            boolean middle = distance < 0.5f;
            Paint paint = middle ? centerPaint : outerPaint;
            int alpha = middle ? 255 : (int) (255 * Math.max(0.25f, 1f - distance / (visibleCount / 2f + 1)));
            int oldAlpha = paint.getAlpha();
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(items.get(normalize(index)), centerX, rowCenter - (fm.ascent + fm.descent) / 2, paint);
            paint.setAlpha(oldAlpha);
        }
    }

    // ---- Touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty() || !isEnabled()) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragged && Math.abs(y - downY) > touchSlop) dragged = true;
                if (dragged) {
                    scrollPx = clampScroll(scrollPx + (lastY - y));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                velocity.computeCurrentVelocity(1000, maxFlingVelocity);
                float vy = velocity.getYVelocity();
                recycleVelocity();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                float h = itemHeight();
                if (!dragged) {
                    // A tap on a row above or below the middle turns that row into the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / h);
                    settleTo(Math.round(scrollPx / h + rows) * h);
                } else if (Math.abs(vy) > minFlingVelocity) {
                    // Coasts the distance v²/2a against the drag direction's velocity, then snaps to a row.
                    float coast = Math.signum(-vy) * vy * vy / (2 * FLING_DECELERATION);
                    settleTo(Math.round((scrollPx + coast) / h) * h);
                } else {
                    settleTo(Math.round(scrollPx / h) * h);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocity();
                settleTo(Math.round(scrollPx / itemHeight()) * itemHeight());
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocity() {
        if (velocity != null) {
            velocity.recycle();
            velocity = null;
        }
    }

    /** Animates the wheel to targetPx (a whole row), then reports the selected index. */
    private void settleTo(float targetPx) {
        stopSettling();
        final float target = clampScroll(targetPx);
        float from = scrollPx;
        float rows = Math.abs(target - from) / itemHeight();
        settle = ValueAnimator.ofFloat(from, target);
        settle.setDuration((long) Math.min(1200, 150 + 80 * rows));
        settle.setInterpolator(new DecelerateInterpolator());
        settle.addUpdateListener(a -> {
            scrollPx = (Float) a.getAnimatedValue();
            invalidate();
        });
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                scrollPx = target;
                settle = null;
                invalidate();
                if (listener != null) listener.onItemSelected(getSelectedItem());
            }
        });
        settle.start();
    }

    private void stopSettling() {
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSettling();
        recycleVelocity();
        super.onDetachedFromWindow();
    }
}
