/*
 * Lists FontItem entries in a RecyclerView, each row showing the font's name drawn in that font's
 * own typeface. A tap passes the FontItem itself, not its position, to an OnFontClickListener.
 */
package pixel.comicsat.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pixel.comic.R;
import pixel.comicsat.FontItem;

public class FontAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Held by reference, not copied: later changes to the list show only after the adapter is
     * notified.
     */
    private ArrayList<FontItem> fonts;
    private OnFontClickListener listener;

    public FontAdapter(Activity activity, ArrayList<FontItem> fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_font, parent, false);
        return new FontViewHolder(view);
    }

    public void setListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    public void bindFontHolder(FontViewHolder holder, final int position) {
        // Any exception while binding is printed and swallowed rather than crashing the list,
        // which can leave a recycled row only partly updated.
        try {
            holder.nameView.setText(fonts.get(position).getName());
            holder.nameView.setTypeface(fonts.get(position).getTypeface());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up again at tap time from the captured position, so if
                    // fonts changed since the bind, the item now at that index is passed.
                    listener.onFontClick(view, fonts.get(position));
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFontHolder((FontViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    public interface OnFontClickListener {
        void onFontClick(View view, FontItem fontItem);
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        FontViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.text);
        }
    }
}
