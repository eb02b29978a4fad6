/*
 * Reads the saved file's path from the intent and decodes it into the image view. On Share it
 * wraps the same File in a FileProvider content Uri and hands it to a chooser.
 */
package com.fenrania.flower.multi.photo.frame.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.fenrania.flower.multi.photo.frame.R;

import java.io.File;

/**
 * Shows the saved collage, whose absolute path comes in the "ImageUri" extra, and shares it with
 * another app through a content Uri.
 */
public class ShareActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// The extra must be present, because a null path makes new File throw
		// NullPointerException.
		final File file = new File(getIntent().getStringExtra("ImageUri"));
		((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The authority must equal the provider authority declared in the manifest, or
				// getUriForFile throws.
				Uri uri = FileProvider.getUriForFile(ShareActivity.this,
						getPackageName() + ".fileprovider", file);
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				// Lets whichever app is chosen read the content Uri.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(share, "Share image"));
			}
		});
	}
}
