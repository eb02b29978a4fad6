/*
 * Builds one thumbnail row per effect, and the position of the tapped row selects the colour
 * matrix at the same index. Each tap draws the unchanged original again, stores the result as the
 * shared filtered bitmap and shows it. Effects therefore replace each other rather than stacking.
 */
package com.fenrania.flower.multi.photo.frame.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.activity.ShapeActivity;

/**
 * Lists colour effects. A tap draws ShapeActivity.originalBitmap through that effect's colour
 * matrix into a new filterBmp and shows it in ShapeActivity.image.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.MyViewHolder> {

    private int[] thumbs;
    private float[][] effects;
    private LayoutInflater inflater;

    public EffectAdapter(Context context) {
        // thumbs and effects are parallel arrays: original, grey, sepia, invert.
        thumbs = new int[]{R.drawable.effect_original, R.drawable.effect_grey, R.drawable.effect_sepia, R.drawable.effect_invert};
        // Each entry is a 4x5 ColorMatrix with rows for R, G, B and A, and its fifth column is an
        // offset added after the weights. The grey row's weights sum to 1, so white stays 255.
        // Invert maps each channel c to 255 - c, so a red of 200 becomes 55. The sepia rows sum
        // above 1 (.393 + .769 + .189 = 1.351), so bright colours clip at 255.
        effects = new float[][]{
                {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
                {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0},
                {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
                {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public EffectAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.square_recycler_item_accent, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectAdapter.MyViewHolder holder, int position) {
        holder.imageview.setImageResource(thumbs[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from thumbs alone, so effects must hold an entry for every thumbnail.
        return thumbs.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageview;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageview = itemView.findViewById(R.id.imageView);
            // The listener is set once per holder and reads the position at tap time, so a
            // recycled holder applies the effect it now shows.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each effect starts from the original photo and drops earlier turns;
                    // rotations go on from the result.
                    Bitmap original = ShapeActivity.originalBitmap;
                    // A fresh bitmap of the original's size takes the result, so the original
                    // keeps its pixels and the next effect starts from it.
                    Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(effects[getLayoutPosition()]));
                    new Canvas(result).drawBitmap(original, 0, 0, paint);
                    ShapeActivity.filterBmp = result;
                    ShapeActivity.turns.reset();
                    ShapeActivity.image.setImageBitmap(result);
                }
            });

        }
    }
}
