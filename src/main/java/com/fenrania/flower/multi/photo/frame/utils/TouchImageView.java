package com.fenrania.flower.multi.photo.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a photo that covers the view, centred. One finger moves it and two fingers zoom it about
 * their midpoint, so the user chooses what the frame keeps.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix mMatrix = new Matrix();
    private final Matrix mStartMatrix = new Matrix();
    private float[] mStart;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The fingers that stay down in this event, a lifted one left out: {midX, midY, distance,
     * angle in radians, count}. With one finger the distance and angle are 0.
     */
    public static float[] touchPoints(MotionEvent event) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] p = new float[4];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 4; i++) {
            if (i != skip) {
                p[n++] = event.getX(i);
                p[n++] = event.getY(i);
            }
        }
        if (n < 4) {
            return new float[]{p[0], p[1], 0, 0, n / 2};
        }
        float dx = p[2] - p[0], dy = p[3] - p[1];
        return new float[]{(p[0] + p[2]) / 2, (p[1] + p[3]) / 2, (float) Math.hypot(dx, dy),
                (float) Math.atan2(dy, dx), 2};
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        int bw = getDrawable().getIntrinsicWidth(), bh = getDrawable().getIntrinsicHeight();
        float scale = Math.max(getWidth() / (float) bw, getHeight() / (float) bh);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        float[] now = touchPoints(event);
        if (action != MotionEvent.ACTION_MOVE) {
            // A finger came or went: the gesture goes on from the photo as it is now.
            mStart = now;
            mStartMatrix.set(mMatrix);
            return true;
        }
        mMatrix.set(mStartMatrix);
        mMatrix.postTranslate(now[0] - mStart[0], now[1] - mStart[1]);
        if (now[4] == 2 && mStart[2] > 0) {
            mMatrix.postScale(now[2] / mStart[2], now[2] / mStart[2], now[0], now[1]);
        }
        setImageMatrix(mMatrix);
        return true;
    }
}
