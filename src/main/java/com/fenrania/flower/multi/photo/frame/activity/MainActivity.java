/*
 * Hosts the collage editor: a PhotoSortrView canvas inside mainLayout, with a toolbar of five
 * tools. A photo picked from the gallery goes to ShapeActivity. Its cut-out result comes back
 * through the static addImage, which appends it to the shared static mImages list and reloads the
 * canvas. addImage therefore needs onCreate to have run, since it uses the static photoSorter and
 * instance. The frame and sticker tools reveal horizontal strips; the text tool opens
 * TextActivity; save renders mainLayout to a JPEG, hands its path to ShareActivity and closes.
 * Back asks for confirmation, and confirming clears mImages.
 */
package com.fenrania.flower.multi.photo.frame.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.Text.TextActivity;
import com.fenrania.flower.multi.photo.frame.adapters.FrameAdapter;
import com.fenrania.flower.multi.photo.frame.adapters.StickerAdapter;
import com.fenrania.flower.multi.photo.frame.controller.ImageEntity;
import com.fenrania.flower.multi.photo.frame.controller.MultiTouchEntity;
import com.fenrania.flower.multi.photo.frame.multitouch.photosortr.PhotoSortrView;
import com.fenrania.flower.multi.photo.frame.utils.GoogleAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener {

	public static final String PHOTO_FILE_NAME = "File_";
	/**
	 * Shared by the whole process: ShapeActivity's result reaches it through addImage, and the
	 * exit dialog's Yes button empties it. Each entry wraps one bitmap shown on the canvas.
	 */
	public static ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();
	/**
	 * Static so the static addImage can reach it; it stays null until onCreate assigns it.
	 */
	static PhotoSortrView photoSorter;
	static final int TAG_TEXT = 1;    // The request code
	Animation zoom_anim;
	private AppCompatImageButton btn_frame;
	private AppCompatImageButton btn_add_photo;
	private AppCompatImageButton btn_font;
	private AppCompatImageButton btn_sticker;
	private AppCompatImageButton btn_save;
	public static RelativeLayout mainLayout;
	/**
	 * Request code that onActivityResult matches for the gallery pick.
	 */
	private static final int PICK_IMAGE = 2;
	/**
	 * Counts finished showings of ShapeActivity's help overlay; ShapeActivity shows the overlay
	 * only while this is 0.
	 */
	public static int help=0;
	/**
	 * Holds the most recently created instance, which may already be finished; addImage passes it
	 * to loadImages as the context.
	 */
	private static MainActivity instance;
	/**
	 * Target of the latest save; its absolute path goes to the toast, the media scanner and
	 * ShareActivity.
	 */
	public File imageSaveFile = null;

	static
	{
		// Runs once when the class loads, before any instance inflates layouts that use vector
		// drawables.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//hide Android Top Bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Comes after the window feature request, because requestWindowFeature is rejected once
		// content has been set.
		setContentView(R.layout.activity_main);

		// Interstitial shown at the end of a successful save.
		interstitial = new GoogleAd(MainActivity.this);

		mainLayout = findViewById(R.id.mainLayout);
		zoom_anim = AnimationUtils.loadAnimation(this, R.anim.zoomout_anim);
		photoSorter = findViewById(R.id.photoSorter);

		btn_frame = findViewById(R.id.btn_frame);
		btn_frame.setOnClickListener(this);

		btn_add_photo = findViewById(R.id.btn_add_photo);
		btn_add_photo.setOnClickListener(this);

		btn_font = findViewById(R.id.btn_font);
		btn_font.setOnClickListener(this);

		btn_sticker = findViewById(R.id.btn_sticker);
		btn_sticker.setOnClickListener(this);

		btn_save = findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		/**********Intilization Frame  Recycler View **************/
		frameRecycler = findViewById(R.id.frame_recycler);
		FrameAdapter frameadapter = new FrameAdapter(MainActivity.this);
		frameRecycler.setAdapter(frameadapter);
		frameRecycler.setLayoutManager(new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		/**********Intilization Sticker  Recycler View **************/
		stickerRecycler = findViewById(R.id.sticker_recycler);
		StickerAdapter stickeradapter = new StickerAdapter(MainActivity.this);
		stickerRecycler.setAdapter(stickeradapter);
		stickerRecycler.setLayoutManager(new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		// Assigned last, so getInstance returns null until a first onCreate reaches this line.
		instance = this;
	}

	public static MainActivity getInstance(){
		return instance;
	}

	/**
	 * Re-sends the whole list to the canvas rather than just the new entry, then forces a redraw.
	 * Both photoSorter and getInstance come from onCreate, so a MainActivity must have been
	 * created first.
	 */
	public static void addImage(Bitmap bitmap){
		mImages.add(new ImageEntity(bitmap));
		photoSorter.loadImages(getInstance(), mImages);
		photoSorter.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The D-pad centre key goes to the canvas and is consumed; every other key keeps its
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorter.trackballClicked();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Each tool first calls resetButtons, which restores all idle icons and hides both strips,
		// so at most one strip is visible at a time.
		switch (v.getId()) {
			case R.id.btn_frame:
				resetButtons();
				btn_frame.setImageResource(R.drawable.ic_bg_hover);
				btn_frame.startAnimation(zoom_anim);
				frameRecycler.setVisibility(View.VISIBLE);
				break;

			case R.id.btn_add_photo:

				resetButtons();
				btn_add_photo.setImageResource(R.drawable.ic_add_photo_hover);
				btn_add_photo.startAnimation(zoom_anim);

				// The chosen image comes back in onActivityResult under PICK_IMAGE.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
				break;

			case R.id.btn_font:
				resetButtons();
				btn_font.setImageResource(R.drawable.ic_font_hover);
				btn_font.startAnimation(zoom_anim);

				startActivityForResult(new Intent(this, TextActivity.class),
						TAG_TEXT);
				break;

			case R.id.btn_sticker:
				resetButtons();
				btn_sticker.setImageResource(R.drawable.ic_sticker_hover);
				btn_sticker.startAnimation(zoom_anim);
				stickerRecycler.setVisibility(View.VISIBLE);
				break;

			case R.id.btn_save:
				resetButtons();
				btn_save.setImageResource(R.drawable.ic_save_hover);
				btn_save.startAnimation(zoom_anim);
				// On success saveImage leaves this screen; on a write error it stays here with a
				// toast.
				saveImage();
				break;

			default:
				break;
		}

	}

	private void resetButtons() {
		btn_frame.setImageResource(R.drawable.ic_bg);
		btn_add_photo.setImageResource(R.drawable.ic_add_photo);
		btn_font.setImageResource(R.drawable.ic_font);
		btn_sticker.setImageResource(R.drawable.ic_sticker);
		btn_save.setImageResource(R.drawable.ic_save);
		frameRecycler.setVisibility(View.GONE);
		stickerRecycler.setVisibility(View.GONE);
	}

	private RecyclerView frameRecycler, stickerRecycler;

	/**
	 * Static, so a dialog left over from an earlier call, even one from another instance, is
	 * dismissed before a new one is built.
	 */
	public static Dialog dialog;
	private GoogleAd interstitial;

	/**
	 * The file is stored as <storage>/<app_name>/<app_name><HH_mm_ss_dd_MM_yyyy>.jpg, and JPEG
	 * bytes are written into it. Without mounted external storage it goes to the private file
	 * "File_", which every save overwrites.
	 */
	protected void saveImage() {
		// Names have one-second resolution: two saves within the same second get the same name,
		// and the later one overwrites the first.
		SimpleDateFormat df = new SimpleDateFormat("HH_mm_ss_dd_MM_yyyy");
		String currentTimeStamp = df.format(new Date());
		String name = getResources().getString(R.string.app_name)
				+ currentTimeStamp + ".jpg";

		String filePath = Environment.getExternalStorageDirectory()
				.toString();
		// mkdir makes only this one folder level and changes nothing when the folder already
		// exists.
		new File(filePath + "/" + getString(R.string.app_name)).mkdir();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			imageSaveFile = new File(filePath + "/"+ getString(R.string.app_name)+ "/" + name);
			try {
				// Opening and closing the stream creates the target as an empty file before the
				// snapshot is written into it below.
				new FileOutputStream(imageSaveFile).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			imageSaveFile = new File(getFilesDir(), PHOTO_FILE_NAME);
		}

		mainLayout.setDrawingCacheEnabled(true);

		int measuredWidth = mainLayout.getMeasuredWidth();
		int measuredHeight = mainLayout.getMeasuredHeight();

		// Re-runs layout at the measured size so that the drawing cache covers the view's full
		// area.
		mainLayout.layout(0, 0, measuredWidth, measuredHeight);

		// The bitmap belongs to the view's cache, so both paths compress it before turning caching
		// off.
		Bitmap b = mainLayout.getDrawingCache(true);

		try {

			FileOutputStream fout = new FileOutputStream(imageSaveFile);
			// JPEG has no alpha channel, so any transparency in the snapshot is not kept.
			b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.close();

		} catch (IOException e) {
			e.printStackTrace();
			mainLayout.setDrawingCacheEnabled(false);
			Toast.makeText(this, "Image could not be saved.", Toast.LENGTH_LONG).show();
			return;
		}
		mainLayout.setDrawingCacheEnabled(false);
		Toast.makeText(this,
				String.format("Image save at %s.", imageSaveFile.getAbsolutePath()), Toast.LENGTH_LONG)
				.show();
		try {
			// Asks the media scanner to index the new file so that gallery apps can list it; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[]{imageSaveFile.getAbsolutePath()},
					null, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (Exception e) {
			Log.i("inCathc Block", "Hello welcome in catch blocke");
			System.out.println("error is==" + e);
		}
		// Hands off to ShareActivity and closes the editor. mImages stays filled, because only the
		// exit dialog's Yes button clears it.
		Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
		intent.putExtra("ImageUri", imageSaveFile.getAbsolutePath());
		startActivity(intent);
		finish();
		interstitial.displayInterstitial();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the gallery pick is handled here; a cancelled pick, or one with no Uri, shows a
		// toast instead.
		if (requestCode == PICK_IMAGE)
		{
			if (resultCode == RESULT_OK && data.getData() != null)
			{
				Uri uri = data.getData();
				// The Uri travels as a string, and ShapeActivity parses it back with Uri.parse.
				Intent intent = new Intent(MainActivity.this,ShapeActivity.class);
				intent.putExtra("ImageUri", uri.toString());
				startActivity(intent);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Not working...",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Builds a fresh borderless dialog from exit_dialog on each call. No only closes the dialog.
	 * Yes clears the shared mImages, so a later MainActivity starts with an empty canvas, then
	 * finishes this one. Exceptions thrown while building or showing the dialog are caught and
	 * ignored, leaving the screen as it was.
	 */
	public void showExitDialog(final Context context) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			final View view = inflater.inflate(R.layout.exit_dialog, null, false);

			if (dialog != null) {
				dialog.dismiss();
			}
			try {

				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				// A transparent window background lets only the inflated layout's own drawing
				// show.
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			} catch (Exception e) {
				Toast.makeText(context, "Exception" + e, Toast.LENGTH_SHORT).show();
			}

			view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						dialog.dismiss();
				}
			});

			view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.mImages.clear();
						MainActivity.this.finish();
						dialog.dismiss();
					}
				});
				dialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always goes through the confirmation dialog.
		showExitDialog(MainActivity.this);
	}
}
