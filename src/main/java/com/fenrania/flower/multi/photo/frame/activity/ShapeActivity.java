/*
 * Prepares one picked photo before it joins the collage. It decodes the image named by the
 * "ImageUri" extra at about screen width and shows it in a TouchImageView inside a square
 * mainLayout. The user can then rotate or flip it and open the effect and shape strips. Rotations
 * and flips accumulate in turns and are applied to filterBmp for display. Done snapshots
 * mainLayout into originalBitmap; AsyncTaskShape then cuts the shape mask out of that snapshot off
 * the main thread, passes the result to MainActivity.addImage and closes. Its state lives in
 * public static fields, so each new instance overwrites them.
 */
package com.fenrania.flower.multi.photo.frame.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.adapters.EffectAdapter;
import com.fenrania.flower.multi.photo.frame.adapters.ShapeAdapter;
import com.fenrania.flower.multi.photo.frame.utils.GoogleAd;
import com.fenrania.flower.multi.photo.frame.utils.TouchImageView;

import java.io.IOException;
import java.io.InputStream;

public class ShapeActivity extends AppCompatActivity implements View.OnClickListener {
	static
	{
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	private AppCompatImageButton btn_back;
	private AppCompatImageButton btn_done;
	private AppCompatImageButton btn_effect;
	private AppCompatImageButton btn_shape;
	private AppCompatImageButton btn_rotation;
	private AppCompatImageButton btn_flip_left;
	private AppCompatImageButton btn_flip_right;
	private AppCompatImageButton btn_rotate_neg_5;
	private AppCompatImageButton btn_rotate_pos_5;
	private AppCompatImageButton btn_rotate_90;
	Animation zoom_anim, fade_anim;
	public static RelativeLayout frameLayout, mainLayout;
	/**
	 * The on-screen photo; rotateBitmap replaces its bitmap on every rotation or flip.
	 */
	public static TouchImageView image;
    /**
     * originalBitmap starts as the decoded photo and is replaced by the frame snapshot on Done.
     * filterBmp is the working copy that effects set, and turns holds the rotations and flips
     * made on it since. frameBmp is the mask.
     */
    public static Bitmap originalBitmap, frameBmp, filterBmp;
    /**
     * Product of every rotation and flip since the photo was loaded; only onCreate resets it, by
     * making a new Matrix.
     */
    public static Matrix turns;
    private GoogleAd interstitial;
    RecyclerView filterRecycler, shapeRecycler;
    /**
     * Screen width in pixels. It sizes the square mainLayout, the mask and the decode target.
     */
    private int Dwidth;
    private Display display;
    private Point size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_shape);

		AdView ad = findViewById(R.id.adView);
		// Add ad in your app
		ad.loadAd(new AdRequest.Builder().build());

		interstitial = new GoogleAd(ShapeActivity.this);

		zoom_anim = AnimationUtils.loadAnimation(this, R.anim.zoomout_anim);

		final ImageView helpImage = findViewById(R.id.imageHelp);
		// The overlay fades only once per process: help is static and is raised after the first
		// 2000 ms delay, so later screens hide it at once. The runnable still runs if this screen
		// closes within those 2000 ms.
		if (MainActivity.help == 0) {
			fade_anim = AnimationUtils.loadAnimation(this, R.anim.fade_anim);
			helpImage.startAnimation(fade_anim);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					helpImage.setVisibility(View.GONE);
					MainActivity.help = MainActivity.help + 1;
				}
			}, 2000);
		} else {
			helpImage.setVisibility(View.GONE);
		}

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_save);

		btn_back = findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without adding anything to the collage.
				btn_back.startAnimation(zoom_anim);
				finish();
			}
		});

		btn_done = findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_done.startAnimation(zoom_anim);
				findViewById(R.id.frame_layout).setVisibility(View.GONE);

				mainLayout.setDrawingCacheEnabled(true);

				int measuredWidth = mainLayout.getMeasuredWidth();
				int measuredHeight = mainLayout.getMeasuredHeight();
				// Forcing layout at the measured size makes getDrawingCache return the whole
				// square. originalBitmap then holds this snapshot of the view as the user arranged
				// it, not the decoded photo.
				mainLayout.layout(0, 0, measuredWidth, measuredHeight);
				originalBitmap = mainLayout.getDrawingCache(true);
				// extractThumbnail scales and centre-crops the mask to Dwidth×Dwidth, matching the
				// square given to mainLayout, so mask and snapshot line up at (0,0).
				frameBmp = ThumbnailUtils.extractThumbnail(frameBmp, Dwidth,Dwidth);
				// The mask is the task's only argument; the photo is read from the static
				// originalBitmap.
				new AsyncTaskShape().execute(frameBmp);
			}

		});

		mainLayout = findViewById(R.id.mainLayout);
		frameLayout = findViewById(R.id.frame_layout);

		btn_effect = findViewById(R.id.btn_effect);
		btn_shape = findViewById(R.id.btn_shape);
		btn_rotation = findViewById(R.id.btn_rotation);
		btn_rotation.setOnClickListener(this);

		btn_rotate_neg_5 = findViewById(R.id.btn_rotate_neg_5);
		btn_rotate_neg_5.setOnClickListener(this);
		btn_rotate_pos_5 = findViewById(R.id.btn_rotate_pos_5);
		btn_rotate_pos_5.setOnClickListener(this);
		btn_rotate_90 = findViewById(R.id.btn_rotate_90);
		btn_rotate_90.setOnClickListener(this);
		btn_flip_left = findViewById(R.id.btn_flip_left);
		btn_flip_left.setOnClickListener(this);
		btn_flip_right = findViewById(R.id.btn_flip_right);
		btn_flip_right.setOnClickListener(this);

		/**********Recycler View Shape ********************/
		shapeRecycler = findViewById(R.id.shape_recycler);
		ShapeAdapter shapeadapter = new ShapeAdapter(ShapeActivity.this);
		shapeRecycler.setAdapter(shapeadapter);
		shapeRecycler.setLayoutManager(new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		/**********Recycler View Filter ********************/
		filterRecycler = findViewById(R.id.effect_recycler);
		EffectAdapter effectadapter = new EffectAdapter(ShapeActivity.this);
		filterRecycler.setAdapter(effectadapter);
		filterRecycler.setLayoutManager(new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		findViewById(R.id.btn_shape).setOnClickListener(this);
		findViewById(R.id.btn_effect).setOnClickListener(this);

		display = ((WindowManager) getBaseContext().getSystemService(
				Activity.WINDOW_SERVICE)).getDefaultDisplay();
		size = new Point();
		// getSize exists from API 13, one above HONEYCOMB_MR1; older platforms fall back to
		// getWidth.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			display.getSize(size);
			Dwidth = size.x;
		} else {
			Dwidth = display.getWidth();
		}

		// Square with side equal to the screen width.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				Dwidth, Dwidth);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainLayout.setLayoutParams(layout);

		// The "ImageUri" extra is required, because Uri.parse throws on null. A photo that cannot
		// be read closes the screen.
		Uri uri = Uri.parse(getIntent().getStringExtra("ImageUri"));
		try {
			originalBitmap = getImageBitmap(uri);
			if (originalBitmap == null) {
				throw new IOException("No image at " + uri);
			}
			// A mutable copy, so rotations never touch originalBitmap.
			filterBmp = originalBitmap.copy(originalBitmap.getConfig(), true);
			turns = new Matrix();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Image could not be opened.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		image = findViewById(R.id.image);
		image.setImageBitmap(originalBitmap);

		// The default shape mask, used when Done is pressed unless frameBmp has been replaced by
		// then.
		frameBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The effect, shape and rotation tools each call resetButtons, so at most one of their
		// panels is open at a time. The effect tool also shows an interstitial every time it is
		// opened.
		case R.id.btn_effect:
			resetButtons();
			btn_effect.setImageResource(R.drawable.ic_effect_hover);
			btn_effect.startAnimation(zoom_anim);
			filterRecycler.setVisibility(View.VISIBLE);
			interstitial.displayInterstitial();
			break;

		case R.id.btn_shape:
			resetButtons();
			btn_shape.setImageResource(R.drawable.ic_shape_hover);
			btn_shape.startAnimation(zoom_anim);
			shapeRecycler.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_rotation:
			resetButtons();
			btn_rotation.setImageResource(R.drawable.ic_rotate_hover);
			btn_rotation.startAnimation(zoom_anim);
			findViewById(R.id.roatationLayout).setVisibility(View.VISIBLE);
			break;

		// The rotation steps skip resetButtons, so the rotation panel stays open while they are
		// pressed repeatedly.
		case R.id.btn_rotate_neg_5:
			btn_rotate_neg_5.startAnimation(zoom_anim);
			rotateBitmap(1);
			break;

		case R.id.btn_rotate_pos_5:
			btn_rotate_pos_5.startAnimation(zoom_anim);
			rotateBitmap(2);
			break;

		case R.id.btn_rotate_90:
			btn_rotate_90.startAnimation(zoom_anim);
			rotateBitmap(3);
			break;

		case R.id.btn_flip_left:
			btn_flip_left.startAnimation(zoom_anim);
			rotateBitmap(4);
			break;

		case R.id.btn_flip_right:
			btn_flip_right.startAnimation(zoom_anim);
			rotateBitmap(5);
			break;

		default:
			break;
		}

	}

	private void resetButtons() {
		btn_effect.setImageResource(R.drawable.ic_effect);
		btn_shape.setImageResource(R.drawable.ic_shape);
		btn_rotation.setImageResource(R.drawable.ic_rotate);

		filterRecycler.setVisibility(View.GONE);
		shapeRecycler.setVisibility(View.GONE);
		findViewById(R.id.roatationLayout).setVisibility(View.GONE);
	}


	public class AsyncTaskShape extends	AsyncTask<Bitmap, Void, Bitmap> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled, but cancelling only closes it: the task still runs,
			// adds the image and closes this screen.
			pd = ProgressDialog
					.show(ShapeActivity.this, "", "please wait..", true, true,
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.cancel();
								}
							});
		}

		@Override
		protected Bitmap doInBackground(Bitmap... mask) {
			// The result takes the mask's size, a Dwidth square after Done; any part of
			// originalBitmap beyond it is clipped.
			Bitmap result = Bitmap.createBitmap(mask[0].getWidth(),
					mask[0].getHeight(), Bitmap.Config.ARGB_8888);

			Canvas mCanvas = new Canvas(result);

			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// With DST_OUT, each photo pixel's alpha is multiplied by one minus the mask's alpha.
			// An opaque mask pixel erases the photo, a fully transparent one keeps it, and one at
			// half alpha halves it.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

			mCanvas.drawBitmap(originalBitmap, 0, 0, null);
			mCanvas.drawBitmap(mask[0], 0, 0, mPaint);

			mPaint.setXfermode(null);

			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The dialog may already be gone if the user cancelled it.
			if (pd.isShowing()) {
				pd.cancel();
			}
			try {
				// Needs a MainActivity to have been created, since addImage uses its static
				// canvas. If this throws, the error is printed and this screen stays open.
				MainActivity.addImage(result);
				ShapeActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes in two passes: first only the bounds, then the pixels with a power-of-two
	 * inSampleSize. The stream is opened a second time because the first decode consumes it.
	 * Returns null when the resolver gives no stream or the bounds cannot be read, and the caller
	 * turns that into a closing toast.
	 */
	private Bitmap getImageBitmap(Uri uri) throws IOException {
		int THUMBNAIL_SIZE = Dwidth;
		InputStream input = getContentResolver().openInputStream(uri);
		if (input == null) {
			return null;
		}
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;//optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		// BitmapFactory leaves -1 in these bounds when the data cannot be decoded.
		if ((onlyBoundsOptions.outWidth == -1)
				|| (onlyBoundsOptions.outHeight == -1)) {
			return null;
		}

		// The longer side decides the scale, so portrait and landscape photos are treated alike.
		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
				: onlyBoundsOptions.outWidth;

		// With Dwidth 1080, a 4000 px side exceeds 2160, so in integer arithmetic ratio = 4000 /
		// 1080 * 2 = 3 * 2 = 6. That gives inSampleSize 4 and a 1000 px side. Sides up to 2160 px
		// keep ratio 1.0 and decode at full size.
		double ratio = (originalSize > THUMBNAIL_SIZE * 2) ? (originalSize / THUMBNAIL_SIZE * 2)
				: 1.0;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true; //optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		input = getContentResolver().openInputStream(uri);
		if (input == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();

		return bitmap;
	}
	/**
	 * Rounds down to a power of two, the form BitmapFactory uses for inSampleSize: 6.0 gives 4. A
	 * ratio below 1 floors to 0, for which highestOneBit returns 0, and that case is mapped to 1.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * Codes: 1 turns the image by -5°, 2 by +5°, 3 by 90°, 4 mirrors it left to right and 5
	 * mirrors it top to bottom; any other code adds the identity. On a new identity matrix, pre
	 * and post operations give the same result. Any exception is caught, and the shown picture
	 * stays as it was.
	 */
	private void rotateBitmap(int code) {
		try {
			Matrix matrix = new Matrix();
			if (code == 1) {
				matrix.preRotate(-5);
			} else if (code == 2) {
				matrix.postRotate(5);
			} else if (code == 3) {
				matrix.postRotate(90);
			} else if (code == 4) {
				matrix.preScale(-1, 1);
			} else if (code == 5) {
				matrix.preScale(1, -1);
			}
			// Each call adds to turns, and the shown bitmap is filterBmp with all of them made at
			// once, so it is resampled once. Rotations that are not multiples of 90° enlarge it to
			// fit: 1000×1000 turned 5° in all becomes about 1083×1083.
			turns.postConcat(matrix);
    		image.setImageBitmap(Bitmap.createBitmap(filterBmp, 0, 0, filterBmp.getWidth(), filterBmp.getHeight(), turns, true));
		} catch (Exception e) {
		}
	}

}
