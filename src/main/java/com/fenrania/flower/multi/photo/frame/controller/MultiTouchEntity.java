/*
 * Holds the placement that every canvas picture shares. setPos stores centre, scale and angle and
 * derives the unturned bounds from the picture's own size. containsPoint tests a touch against
 * those bounds, turned by the angle. mWidth and mHeight must be set before setPos, since the
 * bounds scale them; left at 0, the bounds collapse to the centre.
 */
package com.fenrania.flower.multi.photo.frame.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import java.io.Serializable;

/**
 * A picture on the collage canvas: its centre, scale and angle, and the bounds of the scaled
 * picture about that centre. Subclasses load and draw it.
 */
public abstract class MultiTouchEntity implements Serializable {

    protected boolean mFirstLoad = true;

    protected int mWidth, mHeight;

    protected int mDisplayWidth, mDisplayHeight;

    /** mAngle is in radians. */
    protected float mCenterX, mCenterY, mScaleX, mScaleY, mAngle;

    protected float mMinX, mMaxX, mMinY, mMaxY;

    protected float mStartMidX, mStartMidY;

    public MultiTouchEntity() {
    }

    public MultiTouchEntity(Resources res) {
        getMetrics(res);
    }

    protected void getMetrics(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;
    }

    public void setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        // Example: a 200 by 100 picture at scale 0.5 centred on (300, 300) gets x bounds 250..350
        // and y bounds 275..325.
        float halfWidth = mWidth / 2f * scaleX;
        float halfHeight = mHeight / 2f * scaleY;
        mCenterX = centerX;
        mCenterY = centerY;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mAngle = angle;
        mMinX = centerX - halfWidth;
        mMaxX = centerX + halfWidth;
        mMinY = centerY - halfHeight;
        mMaxY = centerY + halfHeight;
    }

    /** Whether the point lies on the picture, turned as it is drawn. */
    public boolean containsPoint(float x, float y) {
        // Turns the offset from the centre by minus the angle, into the picture's own axes. It
        // then compares each axis with half the bounds; at angle 0 this is a plain box test.
        double cos = Math.cos(mAngle), sin = Math.sin(mAngle);
        float dx = x - mCenterX, dy = y - mCenterY;
        return Math.abs(dx * cos + dy * sin) <= (mMaxX - mMinX) / 2
                && Math.abs(dy * cos - dx * sin) <= (mMaxY - mMinY) / 2;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getAngle() {
        return mAngle;
    }

    public abstract void draw(Canvas canvas);

    public abstract void load(Context context, float startMidX, float startMidY);

    public abstract void unload();
}
