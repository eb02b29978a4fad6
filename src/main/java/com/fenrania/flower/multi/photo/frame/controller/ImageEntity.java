/*
 * Wraps a Bitmap as a multi-touch entity that can be placed, scaled and rotated on a canvas. load
 * must run before draw, because it builds the drawable, reads the display size and sets the
 * position. unload drops the drawable, and a later load rebuilds it while keeping the last center
 * and scale.
 */
package com.fenrania.flower.multi.photo.frame.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageEntity extends MultiTouchEntity {

    private Bitmap mBitmap;


    /**
     * Built from mBitmap in load and cleared in unload. draw needs it to be non-null.
     */
    private transient Drawable mDrawable;


    private int mResourceId;



    /**
     * On first load, the image's larger side is scaled to this fraction of the display's larger
     * side.
     */
    private static final double INITIAL_SCALE_FACTOR = 0.3d;

    public ImageEntity(Bitmap b) {
        this.mBitmap = b;
    }


    /**
     * The copy shares the other entity's bitmap and drawable and takes over its position, scale
     * and angle.
     */
    public ImageEntity(ImageEntity other, Resources res) {
        super(res);
        mBitmap = other.mBitmap;
        mDrawable = other.mDrawable;
        mResourceId = other.mResourceId;
        mScaleX = other.mScaleX;
        mScaleY = other.mScaleY;
        mCenterX = other.mCenterX;
        mCenterY = other.mCenterY;
        mAngle = other.mAngle;
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        // The rotation pivot is the middle of the bounds that setPos last computed.
        float centerX = (mMaxX + mMinX) / 2.0f;
        float centerY = (mMaxY + mMinY) / 2.0f;

        mDrawable.setBounds((int) mMinX, (int) mMinY, (int) mMaxX, (int) mMaxY);
        canvas.translate(centerX, centerY); // translate to the object's center
        // mAngle is in radians. For example, π/2 becomes 90 degrees.
        canvas.rotate((mAngle * 180) / (float) Math.PI); // rotate around origin
        canvas.translate(-centerX, -centerY); // translate back to the object's position

        mDrawable.draw(canvas);
        // restore undoes the translate and rotate, so later drawing on this canvas is not rotated.
        canvas.restore();
    }

    @Override
    public void unload() {
        mDrawable = null;
    }

    @Override
    public void load(Context context, float x, float y) {

        getMetrics(context.getResources());


        mStartMidX = x;
        mStartMidY = y;
        mDrawable = new BitmapDrawable(mBitmap);

        mWidth = mDrawable.getIntrinsicWidth();
        mHeight = mDrawable.getIntrinsicHeight();

        float newScaleX;
        float newScaleY;

        if (mFirstLoad) {
            // scale the image relative to the larger display side
            float scale = (float) Math.max(mDisplayWidth, mDisplayHeight) / Math.max(mWidth, mHeight);

            mFirstLoad = false;
            newScaleX = (float) (INITIAL_SCALE_FACTOR * scale);
            newScaleY = newScaleX;
        } else {
            // After the first load, the passed x and y are replaced by the stored center, so a
            // reload leaves the entity where it was. Only mStartMidX and mStartMidY take the new
            // values.
            x = mCenterX;
            y = mCenterY;
            newScaleX = mScaleX;
            newScaleY = mScaleY;
        }

        setPos(x, y, newScaleX, newScaleY, mAngle);
    }
}
