/*
 * Robolectric tests of the collage canvas in MainActivity, each starting from an empty static
 * image list and a freshly built activity. Pictures arrive through addImage, the text screen or
 * the sticker strip, and the tests check the entities in MainActivity.mImages and the pixels the
 * canvas view draws. Gestures are built as multi-pointer MotionEvents and sent through
 * dispatchTouchEvent, so they pass through the view's own touch handling.
 */
package com.fenrania.flower.multi.photo.frame.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.Text.TextActivity;
import com.fenrania.flower.multi.photo.frame.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The collage canvas and what puts pictures onto it: addImage, the text tool and stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

    private MainActivity main;
    private View canvas;

    @Before
    public void start() {
        // mImages is static and outlives each activity, so it is cleared before building;
        // otherwise the size checks would count pictures left by earlier tests.
        MainActivity.mImages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup before the canvas size is read.
        shadowOf(Looper.getMainLooper()).idle();
        canvas = main.findViewById(R.id.photoSorter);
    }

    /** A touch event with one pointer per x, y pair. */
    public static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair; an odd trailing value is dropped by the integer division.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times, meta and button state, device id, edge flags, source and flags are
        // all zero; both precisions are 1.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers 40 px apart across the point move to 80 px apart up and down: twice the size, a quarter turn. */
    public static void pinch(View view, float x, float y) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 20, y));
        // The shifted index 1 tells the view that the second pointer has gone down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y));
        // The span grows from 40 to 80 and turns from across to up and down, while the midpoint
        // stays at (x, y).
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 40, x, y + 40));
        // The last pointer lifts where the first one was left.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y - 40));
    }

    private Bitmap drawn() {
        // The new bitmap starts fully transparent, so any pixel the canvas does not paint reads 0.
        Bitmap picture = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(picture));
        return picture;
    }

    @Test
    public void addedPictureIsDrawnAtTheCentreAndMovedByGestures() {
        Bitmap red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        MainActivity.addImage(red);
        MultiTouchEntity entity = MainActivity.mImages.get(0);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        assertEquals(cx, entity.mCenterX, 0.01);
        assertEquals(0.3 * 470 / 100, entity.mScaleX, 0.001);
        // Scale 1.41 makes the 100 px picture 141 px wide, reaching 70.5 px either side, so cx +
        // 60 is red and cx + 80 is empty.
        assertEquals(Color.RED, drawn().getPixel((int) cx + 60, (int) cy));
        assertEquals(0, drawn().getPixel((int) cx + 80, (int) cy));

        // A one-finger drag of 30, 20 moves the centre by the same amount.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 30, cy + 20));
        assertEquals(cx + 30, entity.mCenterX, 0.01);
        assertEquals(cy + 20, entity.mCenterY, 0.01);

        pinch(canvas, cx + 30, cy + 20);
        // The pinch doubles the scale from 1.41 to 2.82 and adds a quarter turn, with the centre
        // held at the pinch midpoint.
        assertEquals(2 * 0.3 * 470 / 100, entity.mScaleX, 0.001);
        assertEquals(Math.PI / 2, entity.mAngle, 0.001);
        assertEquals(cx + 30, entity.mCenterX, 0.01);

        // The D-pad centre key switches turning off: the same gesture only scales.
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        pinch(canvas, cx + 30, cy + 20);
        // Scale doubles again to 5.64 while the angle stays at a quarter turn.
        assertEquals(4 * 0.3 * 470 / 100, entity.mScaleX, 0.001);
        assertEquals(Math.PI / 2, entity.mAngle, 0.001);

        ImageEntity copy = new ImageEntity((ImageEntity) entity, main.getResources());
        copy.load(main, cx, cy);
        // The loaded copy reports the bitmap's own width of 100, not the scaled size.
        assertEquals(100, copy.mWidth);
    }

    @Test
    public void touchOutsideEveryPictureMovesNone() {
        MainActivity.addImage(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // dispatchTouchEvent returns false when the down lands on no picture; (5, 5) is far from
        // the centred one.
        assertTrue(!canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
    }

    @Test
    public void typedTextComesOntoTheCanvasAndEmptyTextIsRefused() {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        // With the field empty, pressing done shows a toast, adds nothing and keeps the screen
        // open.
        text.findViewById(R.id.btn_done).performClick();
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.mImages.size());
        assertTrue(!text.isFinishing());

        EditText field = text.findViewById(R.id.text);
        field.setText("Hello");
        text.findViewById(R.id.btn_done).performClick();
        assertEquals(1, MainActivity.mImages.size());
        // A text entity is as wide as the text measured with the field's paint, rounded up.
        assertEquals((int) Math.ceil(field.getPaint().measureText("Hello")), MainActivity.mImages.get(0).mWidth);
        assertTrue(text.isFinishing());
    }

    @Test
    public void tappedStickerComesOntoTheCanvas() {
        main.findViewById(R.id.btn_sticker).performClick();
        // Runs the tasks the click queued before the strip is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = main.findViewById(R.id.sticker_recycler);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frame_recycler).getVisibility());
        // Position 1 is the strip's second sticker; it arrives 96 px wide and covers the canvas
        // centre.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, MainActivity.mImages.size());
        assertEquals(96, MainActivity.mImages.get(0).mWidth);
        assertEquals(Color.parseColor("#FDD835"), drawn().getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
    }
}
