/*
 * Flattens a list of categories into one RecyclerView sequence, in which each category takes a
 * header row followed by one row per picture, and maps every adapter position back to its category
 * and picture. getItemCount, categoryIndex and headerPosition each walk the categories from the
 * start, so every lookup costs time linear in the number of categories. Thumbnails load through
 * Picasso from ApiConfig.baseUrl joined with getThump(), with a loading indicator shown until the
 * load ends either way. Taps report the category index, not the adapter position.
 */
package pixel.comicsat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import pixel.comic.R;
import pixel.comicsat.ApiConfig;
import pixel.comicsat.Classes.ApiImage;

/**
 * Categories as one grid: each category is a header row with its name (view type 1) followed by
 * the thumbnails of its pictures (view type 0). The list is read directly, so the owner refills it
 * and calls notifyDataSetChanged.
 */
public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ApiImage> categories;
    private OnImageClickListener listener;

    public ImageListAdapter(Context context, ArrayList<ApiImage> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnItemClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Each category adds its header plus its pictures; a category with no pictures still adds
        // its header row, and an empty list gives zero rows.
        int count = 0;
        for (ApiImage category : categories) {
            count += 1 + category.getData().size();
        }
        return count;
    }

    /**
     * The index in the list of the category that the row at position belongs to.
     */
    private int categoryIndex(int position) {
        // Skips whole categories while the position lies past the current one's last thumbnail.
        // With categories of 2 and 3 pictures, position 3 exceeds 2, so it drops to 3 - 3 = 0 and
        // index becomes 1; 0 does not exceed 3, so the answer is category 1. Position 2 stops at
        // once in category 0. The position must be below getItemCount().
        int index = 0;
        while (position > categories.get(index).getData().size()) {
            position -= 1 + categories.get(index).getData().size();
            index++;
        }
        return index;
    }

    /**
     * The position of the header row of the category at index.
     */
    private int headerPosition(int index) {
        // Sums the rows of all earlier categories: for sizes 2 and 3, category 1's header sits at
        // 0 + 1 + 2 = 3.
        int position = 0;
        for (int i = 0; i < index; i++) {
            position += 1 + categories.get(i).getData().size();
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header exactly when it is the first row of its category; with sizes 2 and 3,
        // positions 0 and 3 are headers and 1, 2, 4, 5 and 6 are thumbnails.
        return position == headerPosition(categoryIndex(position)) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
            return new ThumbViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click handler below can report the category index.
        final int index = categoryIndex(position);
        final ApiImage category = categories.get(index);
        if (getItemViewType(position) == 1) {
            ((HeaderViewHolder) holder).name.setText(category.getName());
        } else {
            final ThumbViewHolder thumb = (ThumbViewHolder) holder;
            // Subtracting the header position and the header itself gives the picture's index
            // inside its category: position 5 in the example above gives 5 - 3 - 1 = 1, the
            // category's second picture.
            ApiImage.DataBean image = category.getData().get(position - headerPosition(index) - 1);
            // Links the picture back to its category object each time it is bound.
            image.setSelf(category);
            // Shown again on every bind, because a recycled holder may have hidden it when an
            // earlier load ended.
            thumb.loader.setVisibility(View.VISIBLE);
            Picasso.with(context).load(ApiConfig.baseUrl + image.getThump()).into(thumb.img, new Callback() {
                @Override
                public void onSuccess() {
                    thumb.loader.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // On failure the logo drawable fills the slot so the row is not left blank.
                    thumb.loader.setVisibility(View.GONE);
                    thumb.img.setImageResource(R.drawable.logo);
                }
            });
        }
        // A tap on the header or on a thumbnail opens the category.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, index);
            }
        });
    }

    /**
     * Its position argument is an index into the category list, not an adapter position.
     */
    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public HeaderViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
        }
    }

    class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public AVLoadingIndicatorView loader;

        public ThumbViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.image);
            loader = (AVLoadingIndicatorView) view.findViewById(R.id.loading);
        }
    }
}
