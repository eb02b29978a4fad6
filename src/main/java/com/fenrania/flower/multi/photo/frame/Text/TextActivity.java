package com.fenrania.flower.multi.photo.frame.Text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.activity.MainActivity;

/**
 * Takes a text. Done draws it, in the field's size and colour, onto a transparent bitmap the size
 * of the text and adds that to the collage through MainActivity.addImage.
 */
public class TextActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);

		final EditText text = findViewById(R.id.text);
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = text.getText().toString();
				if (s.trim().isEmpty()) {
					Toast.makeText(TextActivity.this, "Type some text first", Toast.LENGTH_SHORT).show();
					return;
				}
				Paint paint = new Paint(text.getPaint());
				paint.setColor(text.getCurrentTextColor());
				Paint.FontMetrics metrics = paint.getFontMetrics();
				Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(s)),
						(int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
				new Canvas(bitmap).drawText(s, 0, -metrics.ascent, paint);
				MainActivity.addImage(bitmap);
				finish();
			}
		});
	}
}
