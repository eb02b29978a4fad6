/*
 * Binds each sticker drawable to a recycled row. A tap decodes that drawable at full resolution
 * and passes the bitmap to the collage. The Context given to the constructor is kept for its
 * resources.
 */
package com.fenrania.flower.multi.photo.frame.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.activity.MainActivity;

/**
 * Lists stickers. Tapping one puts that sticker onto the collage through MainActivity.addImage.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    /**
     * Drawable ids in display order; the row position indexes this array both when binding and
     * when tapped.
     */
    private int[] stickers;
    private LayoutInflater inflater;
    private Context context;

    public StickerAdapter(Context context) {
        stickers = new int[]{R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5};
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public StickerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.frame_recycler_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerAdapter.MyViewHolder holder, int position) {
        holder.imageview.setImageResource(stickers[position]);
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageview;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageview = itemView.findViewById(R.id.imageView);
            // Set once per holder; getLayoutPosition is read at tap time, so a recycled holder
            // adds the sticker it now shows.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap decodes a new bitmap, so tapping the same sticker twice adds two
                    // separate pictures.
                    MainActivity.addImage(BitmapFactory.decodeResource(context.getResources(), stickers[getLayoutPosition()]));
                }
            });

        }
    }
}
