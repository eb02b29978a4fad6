/*
 * Each test writes a generated two-colour photo to the cache and opens the shape screen with its
 * file Uri string, as MainActivity would pass one. It then checks the static fields ShapeActivity
 * shares with its adapters: the frame layout, the shown image, and the original, filtered and mask
 * bitmaps. Static help and picture-list state is reset first, so one test cannot change the next.
 */
package com.fenrania.flower.multi.photo.frame.activity;

import static com.fenrania.flower.multi.photo.frame.activity.MainActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.controller.CanvasTest;
import com.fenrania.flower.multi.photo.frame.controller.MultiTouchEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The shape screen, opened with a picked photo as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeActivityTest {

    @Before
    public void reset() {
        // help is static; setting it back to 0 lets the hint show again, since the test below
        // finds the hint hidden once it has been shown.
        MainActivity.help = 0;
        MainActivity.mImages.clear();
    }

    /** A photo whose left half is red and right half blue. */
    private static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // Blue fills the whole bitmap, then the clip keeps the red to the left half: at width 40,
        // x 0..19 is red and x 20..39 is blue.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        return photo;
    }

    private static Intent intent(Bitmap photo) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri string, read by the screen the way a picked content Uri is.
        return new Intent().putExtra("ImageUri", Uri.fromFile(file).toString());
    }

    private static ShapeActivity open(Bitmap photo) throws Exception {
        ShapeActivity shape = Robolectric.buildActivity(ShapeActivity.class, intent(photo)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shape;
    }

    @Test
    public void opensThePhotoSubsampledInASquareFrame() throws Exception {
        ShapeActivity shape = open(photo(40, 20));
        // The frame is square: 320 by 320 under this test's screen.
        assertEquals(320, ShapeActivity.mainLayout.getWidth());
        assertEquals(320, ShapeActivity.mainLayout.getHeight());
        // The view shows the decoded original itself, the same instance and not a copy.
        assertSame(ShapeActivity.originalBitmap, ((BitmapDrawable) ShapeActivity.image.getDrawable()).getBitmap());
        assertEquals(40, ShapeActivity.originalBitmap.getWidth());
        // mask_3 is the default, both as the frame's background and as the bitmap kept for
        // cutting.
        assertTrue(shows(ShapeActivity.frameLayout.getBackground(), R.drawable.mask_3));
        assertTrue(ShapeActivity.frameBmp.sameAs(BitmapFactory.decodeResource(shape.getResources(), R.drawable.mask_3)));

        // A photo much larger than the screen: 4000 / 320 * 2 = 24, so every 16th pixel is decoded.
        open(photo(4000, 1000));
        // BitmapFactory rounds the sample size down to a power of two, 24 to 16, and 4000 / 16 =
        // 250.
        assertEquals(250, ShapeActivity.originalBitmap.getWidth());
    }

    @Test
    public void helpHidesAfterTwoSecondsAndOnlyShowsOnce() throws Exception {
        // Only create() runs here. idleFor then moves the main looper's clock two seconds ahead,
        // running whatever was posted for that time.
        View help = Robolectric.buildActivity(ShapeActivity.class, intent(photo(40, 20))).create().get().findViewById(R.id.imageHelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, help.getVisibility());
        // A second screen in the same test, with help left as the first one set it, keeps the hint
        // hidden.
        help = Robolectric.buildActivity(ShapeActivity.class, intent(photo(40, 20))).create().get().findViewById(R.id.imageHelp);
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    public void tappedShapeBecomesTheMask() throws Exception {
        ShapeActivity shape = open(photo(40, 20));
        shape.findViewById(R.id.btn_shape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = shape.findViewById(R.id.shape_recycler);
        // There are 61 shapes; position 3 is the fourth, mask_4, which replaces both the
        // background and the mask bitmap.
        assertEquals(61, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(shows(ShapeActivity.frameLayout.getBackground(), R.drawable.mask_4));
        assertTrue(ShapeActivity.frameBmp.sameAs(BitmapFactory.decodeResource(shape.getResources(), R.drawable.mask_4)));
    }

    @Test
    public void effectThenMirrorThenTurnEachGoOnFromTheLast() throws Exception {
        ShapeActivity shape = open(photo(40, 20));
        shape.findViewById(R.id.btn_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = shape.findViewById(R.id.effect_recycler);
        // Position 1 is grey; equal channels at (0,0) show that the red half became grey.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        int grey = ShapeActivity.filterBmp.getPixel(0, 0);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertSame(ShapeActivity.filterBmp, ((BitmapDrawable) ShapeActivity.image.getDrawable()).getBitmap());

        // Opening the rotation tools hides the effect strip.
        shape.findViewById(R.id.btn_rotation).performClick();
        assertTrue(!strip.isShown());
        // The mirror moves column 0 to column 39 of the 40-wide picture, taking the grey red half
        // to the right.
        shape.findViewById(R.id.btn_flip_left).performClick();
        assertEquals(grey, shown().getPixel(39, 0));
        assertTrue(grey != shown().getPixel(0, 0));
        // After the mirror, the red-derived grey fills x 20..39. The test expects the 90 degree
        // turn to make the 40 by 20 picture 20 by 40, with that half at the bottom (y 20..39),
        // hence the check at (0, 39).
        shape.findViewById(R.id.btn_rotate_90).performClick();
        // Five degrees there and back leave the picture as it was, neither grown nor blurred.
        shape.findViewById(R.id.btn_rotate_pos_5).performClick();
        shape.findViewById(R.id.btn_rotate_neg_5).performClick();
        assertEquals(20, shown().getWidth());
        assertEquals(40, shown().getHeight());
        assertEquals(grey, shown().getPixel(0, 39));
    }

    private static Bitmap shown() {
        return ((BitmapDrawable) ShapeActivity.image.getDrawable()).getBitmap();
    }

    @Test
    public void unreadablePhotoClosesTheScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a photo".getBytes());
        }
        Intent intent = new Intent().putExtra("ImageUri", Uri.fromFile(file).toString());
        // A file that does not decode makes the screen finish at once.
        assertTrue(Robolectric.buildActivity(ShapeActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void photoIsDraggedAndPinchedInTheFrame() throws Exception {
        open(photo(40, 20));
        // The nine values of the 3x3 image matrix, read before and after each gesture.
        float[] before = new float[9], after = new float[9];
        ShapeActivity.image.getImageMatrix().getValues(before);
        ShapeActivity.image.dispatchTouchEvent(CanvasTest.touch(MotionEvent.ACTION_DOWN, 100, 100));
        ShapeActivity.image.dispatchTouchEvent(CanvasTest.touch(MotionEvent.ACTION_MOVE, 130, 110));
        ShapeActivity.image.getImageMatrix().getValues(after);
        // A one-finger move of (30, 10) shifts the translation by the same amounts.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 10, after[Matrix.MTRANS_Y], 0.01);
        CanvasTest.pinch(ShapeActivity.image, 160, 160);
        ShapeActivity.image.getImageMatrix().getValues(after);
        // The pinch is expected to double the scale.
        assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void doneCutsThePhotoOntoTheCollageAndBackAddsNothing() throws Exception {
        // The collage screen is built first, so the finished picture has a canvas to land on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShapeActivity shape = open(photo(40, 20));
        // Back finishes the screen without adding a picture.
        shape.findViewById(R.id.back).performClick();
        assertTrue(shape.isFinishing());
        assertEquals(0, MainActivity.mImages.size());

        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll, and idle then runs what that
        // work posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        shape = open(photo(40, 20));
        shape.findViewById(R.id.btn_done).performClick();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shape.isFinishing());
        assertEquals(1, MainActivity.mImages.size());

        // mask_3 keeps a circle: the picture's centre is the photo, its corner is cut away.
        View canvas = main.findViewById(R.id.photoSorter);
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        MultiTouchEntity picture = MainActivity.mImages.get(0);
        // Half the drawn side less 3 pixels, so the probes fall just inside the picture's corners:
        // at scale 0.5, 320 * 0.5 / 2 - 3 = 77.
        float half = 320 * picture.getScaleX() / 2 - 3;
        int cx = (int) picture.getCenterX(), cy = (int) picture.getCenterY();
        // Ten pixels left of centre lies in the photo's red half.
        assertEquals(Color.RED, drawn.getPixel(cx - 10, cy));
        // Both corners lie outside the kept circle and must be fully transparent.
        assertEquals(0, Color.alpha(drawn.getPixel((int) (cx - half), (int) (cy - half))));
        assertEquals(0, Color.alpha(drawn.getPixel((int) (cx + half), (int) (cy + half))));
    }
}
