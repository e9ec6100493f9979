/*
 * Draws a circle centred in the view, filled with one colour and ringed with an outline of
 * another, both set from code; each setter repaints the view.
 */
package pixel.comicsat.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch: a filled circle with an outline ring.
 */
public class Circle2View extends View {
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Circle2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The ring is 4 dp thick, converted to pixels by the screen density.
        strokePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of a stroke lies outside its path, so the stroke width is taken off the diameter to
        // keep the ring inside the view: a 48 px view at density 2 has an 8 px stroke and a radius
        // of 20, putting the ring's outer edge 24 px from the centre.
        float radius = (Math.min(getWidth(), getHeight()) - strokePaint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        // Drawn after the fill so the ring covers the circle's edge.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);
    }
}
