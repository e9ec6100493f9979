package pixel.comicsat.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView with an outline: the text is drawn once stroked in the stroke colour, then filled in
 * the text colour on top. A stroke width of 0 draws no outline.
 */
public class OutlineTextView extends TextView {
    private int mStrokeColor = Color.TRANSPARENT;
    private float mStrokeWidth = 0;
    private int mTextColor;

    public OutlineTextView(Context context) {
        super(context);
        mTextColor = getCurrentTextColor();
    }

    public int getmStrokeColor() {
        return mStrokeColor;
    }

    public void setmStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    public float getmStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * The outline reaches half its width past the letters, so the padding makes room for it.
     */
    public void setmStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        int room = (int) Math.ceil(strokeWidth / 2);
        setPadding(room, room, room, room);
        invalidate();
    }

    public int getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(int textColor) {
        mTextColor = textColor;
        setTextColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0 && getLayout() != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(mStrokeColor);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // TextView sets the fill colour itself; the style has to be put back.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
