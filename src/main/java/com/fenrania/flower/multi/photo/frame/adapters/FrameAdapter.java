/*
 * Fills a RecyclerView with 31 flower frame thumbnails. Tapping one puts the matching full-size
 * frame on the background of the static MainActivity.mainLayout. Two parallel arrays of drawable
 * ids link each thumbnail to its frame by index. The adapter keeps no selection of its own, so the
 * chosen frame exists only as that layout's background.
 */
package com.fenrania.flower.multi.photo.frame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrania.flower.multi.photo.frame.R;
import com.fenrania.flower.multi.photo.frame.activity.MainActivity;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {

    /**
     * Holds the full-size frame drawables. Entry i is the frame for thumbnail i, so this array
     * must keep the same length and order as thumbframes.
     */
    private int[] bg;

    /**
     * Holds the thumbnails shown in the list. Its length sets the item count.
     */
    private int[] thumbframes;
    private LayoutInflater inflater;

    public FrameAdapter(Context context) {
        bg = new int[]{R.drawable.flower_frame_1, R.drawable.flower_frame_2, R.drawable.flower_frame_3, R.drawable.flower_frame_4, R.drawable.flower_frame_5, R.drawable.flower_frame_6, R.drawable.flower_frame_7, R.drawable.flower_frame_8, R.drawable.flower_frame_9, R.drawable.flower_frame_10, R.drawable.flower_frame_11, R.drawable.flower_frame_12, R.drawable.flower_frame_13, R.drawable.flower_frame_14, R.drawable.flower_frame_15, R.drawable.flower_frame_16, R.drawable.flower_frame_17, R.drawable.flower_frame_18, R.drawable.flower_frame_19, R.drawable.flower_frame_20, R.drawable.flower_frame_21, R.drawable.flower_frame_22, R.drawable.flower_frame_23, R.drawable.flower_frame_24, R.drawable.flower_frame_25, R.drawable.flower_frame_26, R.drawable.flower_frame_27, R.drawable.flower_frame_28, R.drawable.flower_frame_29, R.drawable.flower_frame_30, R.drawable.flower_frame_31};
        thumbframes = new int[]{R.drawable.thumb_flower_frame_1, R.drawable.thumb_flower_frame_2, R.drawable.thumb_flower_frame_3, R.drawable.thumb_flower_frame_4, R.drawable.thumb_flower_frame_5, R.drawable.thumb_flower_frame_6, R.drawable.thumb_flower_frame_7, R.drawable.thumb_flower_frame_8, R.drawable.thumb_flower_frame_9, R.drawable.thumb_flower_frame_10, R.drawable.thumb_flower_frame_11, R.drawable.thumb_flower_frame_12, R.drawable.thumb_flower_frame_13, R.drawable.thumb_flower_frame_14, R.drawable.thumb_flower_frame_15, R.drawable.thumb_flower_frame_16, R.drawable.thumb_flower_frame_17, R.drawable.thumb_flower_frame_18, R.drawable.thumb_flower_frame_19, R.drawable.thumb_flower_frame_20, R.drawable.thumb_flower_frame_21, R.drawable.thumb_flower_frame_22, R.drawable.thumb_flower_frame_23, R.drawable.thumb_flower_frame_24, R.drawable.thumb_flower_frame_25, R.drawable.thumb_flower_frame_26, R.drawable.thumb_flower_frame_27, R.drawable.thumb_flower_frame_28, R.drawable.thumb_flower_frame_29, R.drawable.thumb_flower_frame_30, R.drawable.thumb_flower_frame_31};
        // The inflater is built once from the given context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FrameAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it, because the RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.frame_recycler_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameAdapter.MyViewHolder holder, int position) {

        // Binding only swaps the image. The click listener is set once in the holder's constructor
        // and reads the position at tap time, so a recycled holder still picks the right frame.
        holder.imageview.setImageResource(thumbframes[position]);
    }

    @Override
    public int getItemCount() {
        return thumbframes.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageview;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageview = itemView.findViewById(R.id.imageView);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the row is tapped, so tapping the third row sets
                    // flower_frame_3. MainActivity.mainLayout is a static field and must already
                    // be set when a tap arrives.
                    MainActivity.mainLayout.setBackgroundResource(bg[getLayoutPosition()]);


                }
            });

        }
    }
}
