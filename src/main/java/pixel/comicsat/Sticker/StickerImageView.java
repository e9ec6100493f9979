/*
 * Fills StickerView's main slot with a square ImageView, and adds an edit control that reports to
 * its own listener. The base class's resize handle calls onScaleChanged, which resizes the square
 * from baseSize. The picture can come from a bitmap, a drawable or a URL.
 */
package pixel.comicsat.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import pixel.comic.R;

/**
 * A picture sticker: the picture fits a square box that resizing scales. Besides delete and resize
 * it has an edit control (top right).
 */
public class StickerImageView extends StickerView {
    public ImageView imageView;
    private int baseSize;
    private StickerImageOperationListener imageListener;

    public interface StickerImageOperationListener {
        void onImageEditClicked(StickerImageView sticker);
    }

    public StickerImageView(Context context) {
        super(context);
        // The side of the square at scale 1, in pixels.
        baseSize = getResources().getDimensionPixelSize(R.dimen.sticker_image_size);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the whole picture visible, at its own aspect ratio, inside the square.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setMainView(imageView, baseSize, baseSize);

        addControl(R.drawable.sticker_edit, Gravity.TOP | Gravity.RIGHT).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the edit control does nothing.
                if (imageListener != null) imageListener.onImageEditClicked(StickerImageView.this);
            }
        });
    }

    public void setStickerImageViewOperationListener(StickerImageOperationListener listener) {
        imageListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageUrl(String url) {
        // Picasso loads the URL asynchronously, so the picture appears once the load finishes.
        Picasso.with(getContext()).load(url).into(imageView);
    }

    @Override
    protected void onScaleChanged(float scale) {
        // Reuses the params from setMainView, which keeps the half-control margins. For example,
        // baseSize 200 at the minimum scale 0.2 gives a 40 px square.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = Math.round(baseSize * scale);
        params.height = Math.round(baseSize * scale);
        imageView.setLayoutParams(params);
    }
}
