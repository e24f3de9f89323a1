/*
 * Zoomable image view that positions the drawable through its own Matrix. fitImage sets a base
 * scale that fits the whole image. The scale detector multiplies that base by 1x to 4x, and finger
 * moves translate the image. Every change goes through applyMatrix, which centers or clamps the
 * image against the view before handing over the matrix. zoom is kept relative to the fitted
 * scale, so fitImage resets it to 1 whenever it recomputes the base.
 */
package com.fenrara.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits the whole image, zooms with two fingers (up to 4x) and pans while zoomed.
 * Each new image or size starts fitted again. Inside a ViewPager the page swipes only once the
 * image edge is reached.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted size, kept between 1 and MAX_ZOOM.
     */
    private float zoom = 1f;
    /**
     * The finger midpoint and finger count of the previous event, used to turn the next move into
     * a translation.
     */
    private float lastX, lastY;
    private int lastPointers;

    public TouchImageView(Context context) { super(context); init(context); }

    public TouchImageView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(context); }

    private void init(Context context) {
        matrix = new Matrix();
        // The MATRIX scale type makes the view draw through setImageMatrix instead of its own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is clamped before the ratio is taken. At zoom 3.5 with a factor of 1.5,
                // the raw 5.25 is cut to 4, so the matrix grows by 4/3.5, about 1.14.
                float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM));
                float factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling about the focus point keeps the spot between the fingers still.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // This call usually returns early, since the view has no width yet; onSizeChanged fits the
        // image later.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView.setImageBitmap goes through this method, so bitmaps set by the image loader
        // are refitted too.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // The super constructor may set a drawable before init has made the matrix
    private void fitImage() {
        Drawable d = getDrawable();
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // The smaller of the two ratios makes both sides fit. A 2000x1000 image in a 1000x1000
        // view gives min(0.5, 1) = 0.5 and draws 1000x500. applyMatrix then centers it vertically
        // with an offset of 250.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        // setScale replaces any earlier pan and zoom instead of adding to them.
        matrix.setScale(scale, scale);
        zoom = 1f;
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // Pans with the middle point of the fingers, restarting when their number changes
        float x = 0, y = 0;
        int pointers = event.getPointerCount();
        for (int i = 0; i < pointers; i++) {
            // Dividing each term by the count gives the mean in one pass: fingers at x 100 and 300
            // give 200.
            x += event.getX(i) / pointers;
            y += event.getY(i) / pointers;
        }
        // Moves are skipped while a pinch is in progress, since the scale detector already moves
        // the image about the focus. When the finger count changes, one move is skipped, so the
        // jump of the midpoint is not applied.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == lastPointers && !scaleDetector.isInProgress()) {
            matrix.postTranslate(x - lastX, y - lastY);
            applyMatrix();
        }
        lastX = x;
        lastY = y;
        lastPointers = pointers;
        // The view always consumes the event, so it keeps receiving the moves after ACTION_DOWN.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = imageRect();
        // The 1-pixel slack absorbs rounding. A right edge at width + 0.4 counts as reached, so a
        // ViewPager parent then swipes the page.
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    // Centers a side smaller than the view and keeps a larger side's edges outside the view
    private void applyMatrix() {
        RectF r = imageRect();
        // Both offsets are computed from the mapped bounds before the single translation is
        // applied.
        matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, float size) {
        // The formula centers a side that fits. A 500-wide image at 100..600 in a 1000 view moves
        // by (1000-600-100)/2 = 150, to 250..750.
        if (end - start <= size) return (size - end - start) / 2f;
        // A larger side whose start is inside the view is pulled back to 0, and its end is pulled
        // out to the view size. Either way, no empty strip shows past an edge.
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect turns the drawable's own bounds into view coordinates under the current scale
        // and translation.
        matrix.mapRect(r);
        return r;
    }
}
