package pixel.comicsat.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import pixel.comic.R;

/**
 * A sticker on the editor's canvas: the main view a subclass gives, framed by a border, with a
 * delete control at the top left and a resize handle at the bottom right. The controls sit on the
 * corners of the border, so the main view keeps half a control of room on every side.
 * A drag moves the sticker, a tap reports onStickerClicked and a double tap onStickerDoubleClicked.
 */
public abstract class StickerView extends FrameLayout {
    private static final float MIN_SCALE = 0.2f;

    public boolean controlItemsHidden = false;
    private int controlSize;
    private Paint borderPaint = new Paint();
    private View mainView;
    private ArrayList<View> controlItems = new ArrayList<>();
    private StickerOperationListener listener;
    private GestureDetector gestureDetector;
    private float downRawX, downRawY, downX, downY;
    private float scale = 1f, scaleAtDown, distanceAtDown, originX, originY;

    public interface StickerOperationListener {
        void onStickerClicked(StickerView sticker);

        void onStickerDoubleClicked(StickerView sticker);
    }

    public StickerView(Context context) {
        super(context);
        controlSize = getResources().getDimensionPixelSize(R.dimen.sticker_control_size);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.sticker_border_width));
        borderPaint.setColor(getResources().getColor(R.color.sticker_border));
        // The border is drawn in onDraw, under the main view and the controls.
        setWillNotDraw(false);

        addControl(R.drawable.sticker_delete, Gravity.TOP | Gravity.LEFT).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addControl(R.drawable.sticker_resize, Gravity.BOTTOM | Gravity.RIGHT).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale follows the handle's distance from the main view's top left corner,
                // relative to that distance when the drag started.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    originX = location[0] + controlSize / 2f;
                    originY = location[1] + controlSize / 2f;
                    distanceAtDown = distanceToOrigin(event);
                    scaleAtDown = scale;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    scale = Math.max(MIN_SCALE, scaleAtDown * distanceToOrigin(event) / distanceAtDown);
                    onScaleChanged(scale);
                }
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onStickerClicked(StickerView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) listener.onStickerDoubleClicked(StickerView.this);
                return true;
            }
        });
    }

    /**
     * Sizes the main view to scale times its first size: 1 at the start, changed by the resize
     * handle.
     */
    protected abstract void onScaleChanged(float scale);

    /**
     * Puts the main view under the controls, half a control in from every side.
     */
    protected void setMainView(View view, int width, int height) {
        mainView = view;
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        addView(view, 0, params);
    }

    /**
     * Adds a control on the given corner; setControlItemsHidden shows and hides it with the others.
     */
    protected ImageView addControl(int drawable, int gravity) {
        ImageView control = new ImageView(getContext());
        control.setImageResource(drawable);
        addView(control, new LayoutParams(controlSize, controlSize, gravity));
        controlItems.add(control);
        return control;
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        for (View item : controlItems) {
            item.setVisibility(hidden ? INVISIBLE : VISIBLE);
        }
        invalidate();
    }

    private float distanceToOrigin(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - originX, event.getRawY() - originY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!controlItemsHidden && mainView != null) {
            // Just outside the main view, so a picture does not cover it.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(mainView.getLeft() - half, mainView.getTop() - half,
                    mainView.getRight() + half, mainView.getBottom() + half, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                setX(downX + event.getRawX() - downRawX);
                setY(downY + event.getRawY() - downRawY);
                break;
        }
        return true;
    }
}
