package com.fenrania.flower.multi.photo.frame.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenrania.flower.multi.photo.frame.controller.MultiTouchEntity;
import com.fenrania.flower.multi.photo.frame.utils.TouchImageView;

import java.util.ArrayList;

/**
 * The collage canvas. It draws its pictures in order, the last on top. One finger drags the
 * topmost picture under it; two fingers scale it and turn it about its centre.
 */
public class PhotoSortrView extends View {

    private ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();
    private MultiTouchEntity mDragged;
    private boolean mRotate = true;
    // The fingers and the dragged picture when the current gesture began.
    private float[] mStart;
    private float mStartX, mStartY, mStartScaleX, mStartScaleY, mStartAngle;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads every entity and keeps the list for drawing. A first load places the entity at the
     * canvas's centre; later loads restore where it was.
     */
    public void loadImages(Context context, ArrayList<MultiTouchEntity> images) {
        mImages = images;
        for (MultiTouchEntity image : images) {
            image.load(context, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /** Switches two-finger turning off and on. */
    public void trackballClicked() {
        mRotate = !mRotate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MultiTouchEntity image : mImages) {
            image.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDragged = null;
            for (MultiTouchEntity image : mImages) {
                if (image.containsPoint(event.getX(), event.getY())) {
                    mDragged = image;
                }
            }
        }
        if (mDragged == null || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragged = null;
            return false;
        }
        float[] now = TouchImageView.touchPoints(event);
        if (action != MotionEvent.ACTION_MOVE) {
            // A finger came or went: the gesture goes on from the picture as it is now.
            mStart = now;
            mStartX = mDragged.getCenterX();
            mStartY = mDragged.getCenterY();
            mStartScaleX = mDragged.getScaleX();
            mStartScaleY = mDragged.getScaleY();
            mStartAngle = mDragged.getAngle();
            return true;
        }
        boolean two = now[4] == 2 && mStart[2] > 0;
        float scale = two ? now[2] / mStart[2] : 1;
        float angle = two && mRotate ? mStartAngle + now[3] - mStart[3] : mStartAngle;
        mDragged.setPos(mStartX + now[0] - mStart[0], mStartY + now[1] - mStart[1],
                mStartScaleX * scale, mStartScaleY * scale, angle);
        invalidate();
        return true;
    }
}
