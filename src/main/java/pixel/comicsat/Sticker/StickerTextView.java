/*
 * Fills StickerView's main slot with an OutlineTextView and adds edit and duplicate controls, both
 * reporting to one listener. Resizing goes through onScaleChanged, which sets the text size. The
 * wrapped view then grows with the text, and the border follows it.
 */
package pixel.comicsat.Sticker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import pixel.comic.R;

/**
 * A text sticker. The text wraps its outlined text view; resizing scales the text size. Besides
 * delete and resize it has an edit control (top right) and a duplicate control (bottom left).
 */
public class StickerTextView extends StickerView {
    public OutlineTextView textView;
    private float baseTextSize;
    private StickerTextOperationListener textListener;

    public interface StickerTextOperationListener {
        void onEditClicked(StickerTextView sticker);

        void onDuplicateClicked(StickerTextView sticker);
    }

    public StickerTextView(Context context) {
        super(context);
        // A float pixel value, so the scaled size is not rounded to whole pixels.
        baseTextSize = getResources().getDimension(R.dimen.sticker_text_size);
        textView = new OutlineTextView(context);
        // The unit is pixels because baseTextSize is already in pixels. The default sp unit would
        // scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        textView.setGravity(Gravity.CENTER);
        // WRAP_CONTENT lets the sticker's box follow the text, and the border drawn around the
        // main view follows it too.
        setMainView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addControl(R.drawable.sticker_edit, Gravity.TOP | Gravity.RIGHT).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textListener != null) textListener.onEditClicked(StickerTextView.this);
            }
        });
        // This is the one free corner: delete is top left, resize bottom right and edit top right.
        addControl(R.drawable.sticker_duplicate, Gravity.BOTTOM | Gravity.LEFT).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textListener != null) textListener.onDuplicateClicked(StickerTextView.this);
            }
        });
    }

    public void setStickerTextViewOperationListener(StickerTextOperationListener listener) {
        textListener = listener;
    }

    /**
     * Returns plain characters, with any spans dropped.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    protected void onScaleChanged(float scale) {
        // A 40 px base at scale 1.5 gives 60 px. The text view re-measures, so the whole sticker
        // grows.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
    }
}
