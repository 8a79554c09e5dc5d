/*
 * Keeps one matrix that places the picture in the view. Each new picture or new size resets it to
 * show the whole picture centred, and pinch and drag gestures then add scale and translation on
 * top. Every touch goes to both gesture detectors and is consumed, so the view's click fires only
 * through a single tap. Each change is pushed with setImageMatrix, which the view honours because
 * its scale type is MATRIX.
 */
package dual.direction.flowerdualphotoframes.FLOW_util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its picture, zooms it with a pinch and pans it with a drag. A tap is a
 * click.
 */
public class FLOW_TouchImageView extends ImageView {
    /**
     * The picture's current placement; gestures post onto it, so zoom and pan build on each other
     * until the next fit replaces it.
     */
    public Matrix zoomMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public FLOW_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus, so the point under the fingers stays put: a factor
                // of 1.1 at focus (50, 50) moves a picture point at (150, 50) to (160, 50).
                zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old position minus the new one, so it is negated: a finger
                // moving 50 px right gives distanceX -50 and a +50 translation.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onTouchEvent consumes every event, so a tap reaches the click listener only
                // through this call.
                return performClick();
            }
        });
    }

    /**
     * Fits the whole picture into the view, centred, undoing any zoom.
     */
    public void fitImage() {
        Drawable drawable = getDrawable();
        // With no picture, or before layout while the width is 0, there is nothing to fit;
        // onSizeChanged fits again once the view has a size.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // CENTER keeps the proportions: a 300x150 picture in a 200x200 view is scaled by 2/3 to
        // 200x100 and moved down 50.
        zoomMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(zoomMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new picture starts fitted; ImageView's setImageBitmap also goes through this
        // method.
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
