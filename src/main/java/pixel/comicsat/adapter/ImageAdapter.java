/*
 * Shows thumbnails for a list of ApiImage.DataBean items in a RecyclerView and reports taps by
 * position to an OnImageClickListener. Each thumbnail is loaded with Glide from ApiConfig.baseUrl
 * joined with the item's getThump() path.
 */
package pixel.comicsat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pixel.comic.R;
import pixel.comicsat.ApiConfig;
import pixel.comicsat.Classes.ApiImage;

public class ImageAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, which is kept by reference, so later
     * changes to the caller's list show only after the adapter is notified.
     */
    private ArrayList<ApiImage.DataBean> images = new ArrayList<>();
    private OnImageClickListener listener;

    public ImageAdapter(Context context, ArrayList<ApiImage.DataBean> images) {
        this.context = context;
        this.images = images;
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * The URL is ApiConfig.baseUrl followed by the item's getThump() path.
     */
    public void bindImageHolder(ImageViewHolder holder, final int position) {
        try {
            // Plain string joining: baseUrl has to carry whatever separator comes before the
            // thumbnail path.
            Glide.with(context).load(ApiConfig.baseUrl + images.get(position).getThump()).into(holder.image);
        } catch (Exception e) {
            // A failure to start the load is only logged, and the click handler below is still
            // attached.
            Log.e("title", "ffffff");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the index into images as it stood when the row was bound, and
                // the listener has to be set before the first tap.
                listener.onImageClick(v, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            // R.id.image in row_image has to be an ImageView, or this cast throws.
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
