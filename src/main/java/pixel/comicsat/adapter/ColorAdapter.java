/*
 * Shows one circle per entry of Color.colorsoffLine in a RecyclerView, each with a white fill and
 * that entry's color as its outline, and reports taps to one OnColorClickListener by position.
 * onCreateViewHolder and onBindViewHolder only delegate to the public createColorHolder and
 * bindColorHolder.
 */
package pixel.comicsat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pixel.comic.R;
import pixel.comicsat.Classes.Color;
import pixel.comicsat.util.Circle2View;

public class ColorAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnColorClickListener listener;

    public ColorAdapter(Context ctx) {
        context = ctx;
    }

    public interface OnColorClickListener {
        void onColorClick(View view, int position);
    }
    public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_outline, parent, false);
        return new ColorViewHolder(view);
    }
    public void setListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    public void bindColorHolder(ColorViewHolder holder, final int position) {
        // parseColor throws IllegalArgumentException on a string it cannot read, so every entry of
        // colorsoffLine has to be a color string it accepts, such as "#RRGGBB".
        holder.circle.setStrokeColor(android.graphics.Color.parseColor(Color.colorsoffLine[position]));
        holder.circle.setFillColor(android.graphics.Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, but the listener field is read at
                // tap time, so setListener needs to have been called before the first tap.
                listener.onColorClick(v, position);

            }
        });
    }




    @Override
    public int getItemCount() {
        // The count is the static array's length, so rows and colors stay one to one.
        return Color.colorsoffLine.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColorHolder((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public Circle2View circle;

        public ColorViewHolder(View view) {
            super(view);
            // R.id.color in color_outline has to be a Circle2View, or this cast throws.
            circle = (Circle2View) view.findViewById(R.id.color);
        }

    }



}
