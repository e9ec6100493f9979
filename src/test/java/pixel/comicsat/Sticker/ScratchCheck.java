package pixel.comicsat.Sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchCheck {
    List<String> log = new ArrayList<>();
    long t0;

    void touch(View target, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 600);
    }

    @Test
    public void check() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout canvas = new RelativeLayout(a);
        a.setContentView(canvas, new ViewGroup.LayoutParams(600, 600));
        StickerTextView s = new StickerTextView(a);
        s.setText("Hi there");
        s.textView.setmTextColor(Color.RED);
        s.textView.setmStrokeColor(Color.BLUE);
        s.textView.setmStrokeWidth(8f);
        canvas.addView(s);
        s.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            public void onStickerClicked(StickerView st) { log.add("click"); st.setControlItemsHidden(!st.controlItemsHidden); }
            public void onStickerDoubleClicked(StickerView st) { log.add("double"); }
        });
        s.setStickerTextViewOperationListener(new StickerTextView.StickerTextOperationListener() {
            public void onEditClicked(StickerTextView st) { log.add("edit"); }
            public void onDuplicateClicked(StickerTextView st) { log.add("dup"); }
        });
        layout(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("sticker " + s.getLeft() + "," + s.getTop() + " " + s.getWidth() + "x" + s.getHeight() + " text " + s.textView.getWidth() + "x" + s.textView.getHeight() + " size " + s.textView.getTextSize());
        for (int i = 0; i < s.getChildCount(); i++) { View c = s.getChildAt(i); System.out.println(" child " + i + " " + c.getClass().getSimpleName() + " " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight()); }
        // pixels
        Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(b));
        int red = 0, blue = 0, grey = 0;
        for (int y = 0; y < 600; y++) for (int x = 0; x < 600; x++) { int p = b.getPixel(x, y); if (p == Color.RED) red++; if (p == Color.BLUE) blue++; if (p == 0xFF9E9E9E) grey++; }
        System.out.println("red " + red + " blue " + blue + " grey " + grey);
        // tap
        float cx = s.getWidth() / 2f, cy = s.getHeight() / 2f;
        t0 = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        System.out.println("after tap " + log + " hidden " + s.controlItemsHidden + " vis " + s.getChildAt(1).getVisibility());
        // double tap
        log.clear();
        t0 = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        t0 = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        System.out.println("after double " + log);
        // drag
        log.clear();
        t0 = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 25, cy + 10);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 50, cy + 30);
        touch(canvas, MotionEvent.ACTION_UP, cx + 50, cy + 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        System.out.println("after drag x=" + s.getX() + " y=" + s.getY() + " " + log);
        // show controls, then resize
        s.setControlItemsHidden(false);
        layout(canvas);
        View resize = s.getChildAt(2);
        float rx = s.getX() + resize.getLeft() + resize.getWidth() / 2f, ry = s.getY() + resize.getTop() + resize.getHeight() / 2f;
        float size0 = s.textView.getTextSize();
        t0 = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, rx, ry);
        touch(canvas, MotionEvent.ACTION_MOVE, rx + 40, ry + 20);
        touch(canvas, MotionEvent.ACTION_UP, rx + 40, ry + 20);
        layout(canvas);
        System.out.println("resize text " + size0 + " -> " + s.textView.getTextSize() + " sticker " + s.getWidth() + "x" + s.getHeight() + " x " + s.getX());
        // edit / duplicate via touches
        View edit = s.getChildAt(3), dup = s.getChildAt(4);
        t0 = SystemClock.uptimeMillis();
        float ex = s.getX() + edit.getLeft() + 5, ey = s.getY() + edit.getTop() + 5;
        touch(canvas, MotionEvent.ACTION_DOWN, ex, ey);
        touch(canvas, MotionEvent.ACTION_UP, ex, ey);
        t0 = SystemClock.uptimeMillis();
        float dx = s.getX() + dup.getLeft() + 5, dy = s.getY() + dup.getTop() + 5;
        touch(canvas, MotionEvent.ACTION_DOWN, dx, dy);
        touch(canvas, MotionEvent.ACTION_UP, dx, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        System.out.println("controls " + log);
        // image sticker
        StickerImageView im = new StickerImageView(a);
        Bitmap pic = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.GREEN);
        im.setImageBitmap(pic);
        canvas.addView(im);
        im.setStickerImageViewOperationListener(new StickerImageView.StickerImageOperationListener() {
            public void onImageEditClicked(StickerImageView st) { log.add("imgedit"); }
        });
        layout(canvas);
        System.out.println("image " + im.getWidth() + "x" + im.getHeight() + " iv " + im.imageView.getWidth());
        View ir = im.getChildAt(2);
        rx = im.getX() + ir.getLeft() + ir.getWidth() / 2f; ry = im.getY() + ir.getTop() + ir.getHeight() / 2f;
        t0 = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, rx, ry);
        touch(canvas, MotionEvent.ACTION_MOVE, rx - 50, ry - 50);
        touch(canvas, MotionEvent.ACTION_UP, rx - 50, ry - 50);
        layout(canvas);
        System.out.println("image after shrink " + im.getWidth() + "x" + im.getHeight() + " iv " + im.imageView.getWidth());
        im.getChildAt(3).performClick();
        System.out.println("log " + log);
        b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        im.setControlItemsHidden(true); s.setControlItemsHidden(true);
        canvas.draw(new Canvas(b));
        int green = 0; grey = 0;
        for (int y = 0; y < 600; y++) for (int x = 0; x < 600; x++) { int p = b.getPixel(x, y); if (p == Color.GREEN) green++; if (p == 0xFF9E9E9E) grey++; }
        System.out.println("green " + green + " grey(hidden) " + grey);
        // delete
        s.getChildAt(1).performClick();
        System.out.println("after delete children " + canvas.getChildCount() + " parent " + s.getParent());
    }
}
