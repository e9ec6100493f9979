/*
 * Shows the offline colour table as round swatches and reports a tapped swatch's position to one
 * listener. The adapter keeps no list of its own: its row count and every colour come from the
 * static Color.colorsoffLine strings, so a swatch's position is also its index in that table.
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

/**
 * Text colour swatches, one per entry of Color.colorsoffLine, each filled with its colour.
 */
public class ColorListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The one receiver of swatch taps; each setOnItemClickListener call replaces it.
     */
    private OnColorClickListener listener;

    public ColorListAdapter(Context ctx) {
        context = ctx;
    }

    public interface OnColorClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return Color.colorsoffLine.length;
    }

    /**
     * The adapter is declared without a holder type, so the holder is cast to ColorViewHolder, the
     * only type onCreateViewHolder makes.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // parseColor throws IllegalArgumentException on a string it cannot parse, so every table
        // entry must be a colour string it accepts.
        int color = android.graphics.Color.parseColor(Color.colorsoffLine[position]);
        // The ring is grey so that the white swatch still shows on a white background.
        ((ColorViewHolder) holder).circle.setStrokeColor(android.graphics.Color.LTGRAY);
        ((ColorViewHolder) holder).circle.setFillColor(color);
        // The position captured at bind time is the table index handed to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_outline, parent, false);
        return new ColorViewHolder(view);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public Circle2View circle;

        public ColorViewHolder(View view) {
            super(view);
            circle = (Circle2View) view.findViewById(R.id.color);
        }
    }
}
