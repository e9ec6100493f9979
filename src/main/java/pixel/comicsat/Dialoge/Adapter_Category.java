/*
 * RecyclerView adapter that shows a grid or list of image thumbnails from ApiImage.DataBean
 * entries. Each row loads its thumbnail with Picasso and hides its loading spinner once loading
 * ends. animateTo turns the current list into a new one through single insert, remove and move
 * calls, so RecyclerView animates each change. Clicks are reported with the holder's live adapter
 * position to the listener set through setOnItemClickListener. DataList is shared with the caller,
 * who must not change it without notifying the adapter.
 */
package pixel.comicsat.Dialoge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import pixel.comic.R;
import pixel.comicsat.util.ComicApi;

public class Adapter_Category extends RecyclerView.Adapter<Adapter_Category.MyViewHolder> {
    private Context context;
    /**
     * The list passed in is held directly rather than copied. All edits below change the caller's
     * list in place.
     */
    public List<ApiImage.DataBean> DataList ;
    public  interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Adapter_Category(Context context, List<ApiImage.DataBean> DataList) {
        this.context=context;
        this.DataList=DataList;
    }

    public void addItem(int position, ApiImage.DataBean model) {
        DataList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removals run first, then additions, then moves, and matching is by reference because
     * DataBean defines no equals. Example: DataList [A,B,C] and new list [C,A,D]. Removing B gives
     * [A,C], adding D at index 2 gives [A,C,D], and the move pass then shifts A from 0 to 1,
     * giving [C,A,D].
     */
    public void animateTo(List<ApiImage.DataBean> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateAdditions(List<ApiImage.DataBean> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ApiImage.DataBean model = newModels.get(i);
            // Inserting at the entry's index in the new list assumes the earlier positions already
            // hold the right entries. The move pass corrects any that do not.
            if (!DataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ApiImage.DataBean> newModels) {
        // Goes from the end back to the start, moving each entry to its target index. The earlier
        // indices are settled last, once the later ones no longer shift.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ApiImage.DataBean model = newModels.get(toPosition);
            final int fromPosition = DataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private void applyAndAnimateRemovals(List<ApiImage.DataBean> newModels) {
        // Goes backwards so that removing at i does not shift the indices of entries not yet
        // visited.
        for (int i = DataList.size() - 1; i >= 0; i--) {
            final ApiImage.DataBean model = DataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }
    // Create new views (invoked by the layout manager)
    @Override
    public Adapter_Category.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);


        return new MyViewHolder(itemView);
    }

    public ApiImage.DataBean removeItem(int position) {
        final ApiImage.DataBean model = DataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void moveItem(int fromPosition, int toPosition) {
        final ApiImage.DataBean model = DataList.remove(fromPosition);
        DataList.add(toPosition, model);
        // Both from and to positions are reported so RecyclerView can animate the row between
        // them.
        notifyItemMoved(fromPosition, toPosition);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ApiImage.DataBean model = DataList.get(position);
        // Logs the full-image URL, while the line below loads the thumbnail. Both paths are joined
        // to ComicApi.imageBaseUrl.
        Log.e("URLImage", ComicApi.imageBaseUrl+model.getUrl());
        // A recycled holder may still show its old image until this load finishes. Both callbacks
        // hide the spinner, so it never stays up after a load ends.
        Picasso.with(context).load(ComicApi.imageBaseUrl+model.getThump()).into(holder.img
                ,new Callback() {

                    @Override
                    public void onSuccess() {
                        holder.loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.loader.setVisibility(View.GONE);
                        // On a failed load the row shows the app logo instead of an empty view.
                        holder.img.setImageResource(R.drawable.logo);
                    }
                });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The row's current position, which moves and inserts change without a rebind.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }

    public interface ClickAdapter {
        void onItemClick(View v, int position);
    }
    public  void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public AVLoadingIndicatorView loader;
        public MyViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.image);
            loader=(AVLoadingIndicatorView) v.findViewById(R.id.loading);
        }
    }
}
