/*
 * Each test builds a fresh MainActivity after emptying the static picture list, then presses
 * buttons and checks what follows. The checks cover strips shown, backgrounds set, intents
 * started, toasts and the saved file. Robolectric shadows record started activities, toasts,
 * dialogs and media-scanner paths, and its storage shadow decides whether the public folder is
 * available.
 */
package com.fenrania.flower.multi.photo.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.Text.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The collage screen's tools, its exit dialog, and the share screen that Save opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void start() {
        // mImages is static and outlives an activity, so it is emptied before building one;
        // otherwise pictures from an earlier test would remain.
        MainActivity.mImages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during start-up before any test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares the pixels of the shown bitmap with a freshly decoded resource, so the drawable
     * must be a BitmapDrawable or a ClassCastException is thrown.
     */
    static boolean shows(Drawable drawable, int resId) {
        return ((BitmapDrawable) drawable).getBitmap().sameAs(BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), resId));
    }

    @Test
    public void opensWithCanvasAndFiveTools() {
        // The canvas is checked through the static mainLayout, and the buttons through the
        // activity.
        assertTrue(MainActivity.mainLayout.findViewById(R.id.photoSorter).isShown());
        for (int id : new int[]{R.id.btn_frame, R.id.btn_add_photo, R.id.btn_font, R.id.btn_sticker, R.id.btn_save}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void frameStripSetsTheBackground() {
        // Sticker is pressed first, then Frame, so the check also covers switching back. The frame
        // icon takes its hover image, the sticker icon returns to normal and the sticker strip
        // hides.
        main.findViewById(R.id.btn_sticker).performClick();
        main.findViewById(R.id.btn_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(((ImageView) main.findViewById(R.id.btn_frame)).getDrawable(), R.drawable.ic_bg_hover));
        assertTrue(shows(((ImageView) main.findViewById(R.id.btn_sticker)).getDrawable(), R.drawable.ic_sticker));
        assertTrue(!main.findViewById(R.id.sticker_recycler).isShown());
        RecyclerView strip = main.findViewById(R.id.frame_recycler);
        assertTrue(strip.isShown());
        // There are 31 frames; position 2 is the third, so the background becomes flower_frame_3.
        assertEquals(31, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(shows(MainActivity.mainLayout.getBackground(), R.drawable.flower_frame_3));
    }

    @Test
    public void addPhotoPicksAnImageAndOpensTheShapeScreen() {
        main.findViewById(R.id.btn_add_photo).performClick();
        // Add Photo starts a pick for any image type and waits for its result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picked content Uri travels on to the shape screen as a string extra, while a
        // cancelled pick shows a toast instead.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent shape = shadowOf(main).getNextStartedActivity();
        assertEquals(ShapeActivity.class.getName(), shape.getComponent().getClassName());
        assertEquals("content://media/7", shape.getStringExtra("ImageUri"));

        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Not working...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontButtonOpensTheTextScreen() {
        main.findViewById(R.id.btn_font).performClick();
        assertEquals(TextActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWritesTheCollageAndShareSendsIt() throws Exception {
        // Mounted storage makes Save write into a folder under external storage named after the
        // app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        String path = share.getStringExtra("ImageUri");
        File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));
        assertEquals(folder, new File(path).getParentFile());
        // The name ends in .jpg once, with no second image extension added.
        assertTrue(path.endsWith(".jpg") && !path.endsWith(".jpg.png"));
        assertEquals("Image save at " + path + ".", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(MainActivity.mainLayout.getWidth(), saved.getWidth());
        assertEquals(MainActivity.mainLayout.getHeight(), saved.getHeight());
        // The media scanner must have been told of the new file, and Save closes the collage
        // screen.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertTrue(main.isFinishing());

        // The share screen is built from the very intent Save started, so it reads the same path.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.image)).getDrawable());
        shareScreen.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading the content Uri back gives the saved picture's width, so the provider resolves
        // to the saved file.
        assertEquals(saved.getWidth(), BitmapFactory.decodeStream(
                shareScreen.getContentResolver().openInputStream(stream)).getWidth());
    }

    @Test
    public void saveWithoutStorageWritesThePrivateFile() {
        // Without mounted storage, the picture goes to PHOTO_FILE_NAME in the app's private files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main.findViewById(R.id.btn_save).performClick();
        File file = new File(main.getFilesDir(), MainActivity.PHOTO_FILE_NAME);
        assertEquals(file.getAbsolutePath(), shadowOf(main).getNextStartedActivity().getStringExtra("ImageUri"));
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file where the folder should be makes the save fail: a toast appears, no share
        // screen starts and the collage stays open.
        new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name)).createNewFile();
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // A single entry lets the test see that No keeps the list and Yes empties it.
        MainActivity.mImages.add(null);
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(!main.isFinishing());
        assertEquals(1, MainActivity.mImages.size());

        // The dialog can be opened again after No has dismissed it.
        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(0, MainActivity.mImages.size());
        assertTrue(main.isFinishing());
    }
}
