/*
 * Lists 61 mask-shape thumbnails. A tap applies the matching full-size mask to ShapeActivity in
 * two forms: as the background of its static frameLayout and as a decoded Bitmap in its static
 * frameBmp. The mask and maskthumb arrays are parallel by index, so row i shows thumb_mask_i and
 * selects mask_i. The stored context is used only to reach resources when a tap decodes the
 * bitmap.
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
import com.fenrania.flower.multi.photo.frame.activity.ShapeActivity;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.MyViewHolder> {

    /**
     * Holds the full-size mask ids. Its length is the item count, so maskthumb must have the same
     * length and order, or binding would read past its end.
     */
    private Integer[] mask;
    /**
     * Holds the thumbnails shown in the rows, one per entry in mask.
     */
    private Integer[] maskthumb;
    private LayoutInflater inflater;
    /**
     * Kept so the tap handler can reach resources long after construction.
     */
    private Context context;

    public ShapeAdapter(Context context) {
        mask = new Integer[]{R.drawable.mask_1, R.drawable.mask_2, R.drawable.mask_3, R.drawable.mask_4, R.drawable.mask_5, R.drawable.mask_6, R.drawable.mask_7, R.drawable.mask_8, R.drawable.mask_9, R.drawable.mask_10, R.drawable.mask_11, R.drawable.mask_12, R.drawable.mask_13, R.drawable.mask_14, R.drawable.mask_15, R.drawable.mask_16, R.drawable.mask_17, R.drawable.mask_18, R.drawable.mask_19, R.drawable.mask_20, R.drawable.mask_21, R.drawable.mask_22, R.drawable.mask_23, R.drawable.mask_24, R.drawable.mask_25, R.drawable.mask_26, R.drawable.mask_27, R.drawable.mask_28, R.drawable.mask_29, R.drawable.mask_30, R.drawable.mask_31, R.drawable.mask_32, R.drawable.mask_33, R.drawable.mask_34, R.drawable.mask_35, R.drawable.mask_36, R.drawable.mask_37, R.drawable.mask_38, R.drawable.mask_39, R.drawable.mask_40, R.drawable.mask_41, R.drawable.mask_42, R.drawable.mask_43, R.drawable.mask_44, R.drawable.mask_45, R.drawable.mask_46, R.drawable.mask_47, R.drawable.mask_48, R.drawable.mask_49, R.drawable.mask_50, R.drawable.mask_51, R.drawable.mask_52, R.drawable.mask_53, R.drawable.mask_54, R.drawable.mask_55, R.drawable.mask_56, R.drawable.mask_57, R.drawable.mask_58, R.drawable.mask_59, R.drawable.mask_60, R.drawable.mask_61};
        maskthumb = new Integer[]{R.drawable.thumb_mask_1, R.drawable.thumb_mask_2, R.drawable.thumb_mask_3, R.drawable.thumb_mask_4, R.drawable.thumb_mask_5, R.drawable.thumb_mask_6, R.drawable.thumb_mask_7, R.drawable.thumb_mask_8, R.drawable.thumb_mask_9, R.drawable.thumb_mask_10, R.drawable.thumb_mask_11, R.drawable.thumb_mask_12, R.drawable.thumb_mask_13, R.drawable.thumb_mask_14, R.drawable.thumb_mask_15, R.drawable.thumb_mask_16, R.drawable.thumb_mask_17, R.drawable.thumb_mask_18, R.drawable.thumb_mask_19, R.drawable.thumb_mask_20, R.drawable.thumb_mask_21, R.drawable.thumb_mask_22, R.drawable.thumb_mask_23, R.drawable.thumb_mask_24, R.drawable.thumb_mask_25, R.drawable.thumb_mask_26, R.drawable.thumb_mask_27, R.drawable.thumb_mask_28, R.drawable.thumb_mask_29, R.drawable.thumb_mask_30, R.drawable.thumb_mask_31, R.drawable.thumb_mask_32, R.drawable.thumb_mask_33, R.drawable.thumb_mask_34, R.drawable.thumb_mask_35, R.drawable.thumb_mask_36, R.drawable.thumb_mask_37, R.drawable.thumb_mask_38, R.drawable.thumb_mask_39, R.drawable.thumb_mask_40, R.drawable.thumb_mask_41, R.drawable.thumb_mask_42, R.drawable.thumb_mask_43, R.drawable.thumb_mask_44, R.drawable.thumb_mask_45, R.drawable.thumb_mask_46, R.drawable.thumb_mask_47, R.drawable.thumb_mask_48, R.drawable.thumb_mask_49, R.drawable.thumb_mask_50, R.drawable.thumb_mask_51, R.drawable.thumb_mask_52, R.drawable.thumb_mask_53, R.drawable.thumb_mask_54, R.drawable.thumb_mask_55, R.drawable.thumb_mask_56, R.drawable.thumb_mask_57, R.drawable.thumb_mask_58, R.drawable.thumb_mask_59, R.drawable.thumb_mask_60, R.drawable.thumb_mask_61};
        inflater = LayoutInflater.from(context);
        this.context=context;
    }


    @NonNull
    @Override
    public ShapeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The square_recycler_item_accent layout must contain the image view with id imageView
        // that the holder looks up.
        View view = inflater.inflate(R.layout.square_recycler_item_accent, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeAdapter.MyViewHolder holder, int position) {
        // Binding shows only the thumbnail. The full-size mask is touched only when a row is
        // tapped.
        holder.imageview.setImageResource(maskthumb[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from mask while binding reads maskthumb, which is why the two arrays
        // must match in length.
        return mask.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageview;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageview = itemView.findViewById(R.id.imageView);
            // The listener is attached once per holder and reads the layout position on each tap,
            // so it stays correct after the holder is rebound to another row.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both static ShapeActivity fields are updated together from the same index,
                    // so the shown background and the bitmap always refer to the same mask. For
                    // example, tapping the fifth row sets both from mask_5.
                    ShapeActivity.frameLayout.setBackgroundResource(mask[getLayoutPosition()]);
                    // Each tap decodes a new Bitmap on the main thread. The previous frameBmp is
                    // simply replaced, not reused.
                    ShapeActivity.frameBmp= BitmapFactory.decodeResource(context.getResources(),mask[getLayoutPosition()]);

                }
            });

        }
    }

}
