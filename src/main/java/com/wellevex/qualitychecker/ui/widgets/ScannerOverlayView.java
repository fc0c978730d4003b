/*
 * Draws a dim scrim over the whole view except a centered square window, then rounded accent
 * brackets at the window's corners, then a laser line that sweeps up and down inside it. Each
 * onDraw recomputes the window from the current size, paints scrim, corners and laser in that
 * order, and requests another animation frame, so drawing repeats for as long as the view keeps
 * being drawn. The laser's position comes from the time elapsed since the first drawn frame, which
 * is kept in startTime.
 */
package com.wellevex.qualitychecker.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Draws a scanning overlay: a dimmed backdrop with a clear square in the
 * center, accent corners, and an animated laser line sweeping inside the
 * square. Purely decorative — it does not capture touches, so taps and
 * scans pass through to the camera UI.
 */
public class ScannerOverlayView extends View {

    private static final int SCRIM_COLOR = 0x99000000;
    private static final int ACCENT_COLOR = 0xFF0F766E;
    private static final int LASER_COLOR = 0xFF14B8A6;

    /**
     * One full down-and-back laser sweep takes this long, so each direction takes half of it.
     */
    private static final long LASER_CYCLE_MS = 2200L;

    private final Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel sizes converted from dp once in init, so they are fixed at construction.
     */
    private float cornerStroke, cornerLen, cornerRadius;
    /**
     * Reused and overwritten by computeWindow on every frame.
     */
    private final RectF window = new RectF();
    /**
     * Zero means no frame has been drawn yet; drawLaser sets it on the first frame.
     */
    private long startTime = 0L;

    public ScannerOverlayView(Context context) {
        super(context);
        init();
    }

    public ScannerOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScannerOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scrimPaint.setColor(SCRIM_COLOR);
        scrimPaint.setStyle(Paint.Style.FILL);

        cornerStroke = dp(4);
        cornerLen = dp(28);
        cornerRadius = dp(20);

        cornerPaint.setColor(ACCENT_COLOR);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(cornerStroke);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);

        laserPaint.setColor(LASER_COLOR);
        laserPaint.setStyle(Paint.Style.FILL);
        laserPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void computeWindow() {
        // The side is 64% of the shorter dimension: a 1080x1920 view gets a 691.2px square
        // centered at (540, 960).
        float size = Math.min(getWidth(), getHeight()) * 0.64f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        window.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also skips postInvalidateOnAnimation, so the frame loop stops until
        // something else invalidates the view.
        if (getWidth() == 0 || getHeight() == 0) return;

        computeWindow();

        // Dim everything outside the scan window
        canvas.drawRect(0, 0, getWidth(), window.top, scrimPaint);
        // The four strips do not overlap: the top and bottom bands span the full width, and the
        // side pieces cover only the window's height, so no area is darkened twice.
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), scrimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, scrimPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, scrimPaint);

        drawCorners(canvas);
        drawLaser(canvas);

        postInvalidateOnAnimation();
    }

    /**
     * Each corner is a quarter arc of radius r plus two legs of length len that run on from the
     * arc's ends along the window edges; arc angles are measured clockwise from the 3 o'clock
     * position.
     */
    private void drawCorners(Canvas canvas) {
        float r = cornerRadius;
        float len = cornerLen;
        float l = window.left, t = window.top, ri = window.right, b = window.bottom;

        // Top-left
        canvas.drawArc(new RectF(l, t, l + 2 * r, t + 2 * r), 180, 90, false, cornerPaint);
        canvas.drawLine(l + r, t, l + r + len, t, cornerPaint);
        canvas.drawLine(l, t + r, l, t + r + len, cornerPaint);

        // Top-right
        canvas.drawArc(new RectF(ri - 2 * r, t, ri, t + 2 * r), 270, 90, false, cornerPaint);
        canvas.drawLine(ri - r, t, ri - r - len, t, cornerPaint);
        canvas.drawLine(ri, t + r, ri, t + r + len, cornerPaint);

        // Bottom-left
        canvas.drawArc(new RectF(l, b - 2 * r, l + 2 * r, b), 90, 90, false, cornerPaint);
        canvas.drawLine(l + r, b, l + r + len, b, cornerPaint);
        canvas.drawLine(l, b - r, l, b - r - len, cornerPaint);

        // Bottom-right
        canvas.drawArc(new RectF(ri - 2 * r, b - 2 * r, ri, b), 0, 90, false, cornerPaint);
        canvas.drawLine(ri - r, b, ri - r - len, b, cornerPaint);
        canvas.drawLine(ri, b - r, ri, b - r - len, cornerPaint);
    }

    private void drawLaser(Canvas canvas) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (startTime == 0L) startTime = now;
        // t is the fraction of the current cycle. At 550 ms t=0.25 gives phase 0.5 on the way
        // down, and at 1650 ms t=0.75 gives phase 0.5 on the way back up.
        float t = ((now - startTime) % LASER_CYCLE_MS) / (float) LASER_CYCLE_MS;
        float phase = (t < 0.5f ? t : 1f - t) * 2f;   // sweep down then back up
        // The line moves between 14dp below the window top and 14dp above its bottom.
        float y = window.top + dp(14) + phase * (window.height() - dp(28));

        float alpha = 1f;
        // Within 12% of either end the alpha ramps linearly, so phase 0.06 gives alpha 0.5.
        if (phase < 0.12f) alpha = phase / 0.12f;
        else if (phase > 0.88f) alpha = (1f - phase) / 0.12f;
        alpha = Math.max(0f, Math.min(1f, alpha));

        // The peak alpha is 200 of 255; this overrides the opaque alpha set by setColor in init.
        laserPaint.setAlpha((int) (alpha * 200));
        laserPaint.setStrokeWidth(dp(2.5f));
        canvas.drawLine(window.left + dp(14), y, window.right - dp(14), y, laserPaint);
    }

    /**
     * Scales by the current display density, so 28dp at density 3 becomes 84px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
