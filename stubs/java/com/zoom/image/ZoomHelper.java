// Stand-in for the zoom helper library com.zoom.image (pinch zoom, not served here): a two-finger
// pinch that starts over a view marked zoomable scales that view until the fingers lift.
package com.zoom.image;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ZoomHelper {

    public interface OnZoomListener {
        void onZoomStarted(View view);

        void onZoomEnded(View view);
    }

    private static final Map<View, Boolean> zoomableViews = new WeakHashMap<>();

    private final Activity activity;
    private final List<OnZoomListener> listeners = new ArrayList<>();
    private boolean consuming;
    private View zoomedView;
    private float startDistance, startScaleX, startScaleY;

    public ZoomHelper(Activity activity) {
        this.activity = activity;
    }

    /** Marks a view as one a pinch can zoom. */
    public static void setViewZoomable(View view) {
        zoomableViews.put(view, Boolean.TRUE);
    }

    /** Turns zooming on for the zoomable views inside view, where it is on already. */
    public static void setZoom(View view, boolean enabled) {
    }

    public void addOnZoomListener(OnZoomListener listener) {
        listeners.add(listener);
    }

    /** Returns true while a pinch is being handled, so the event must not reach the views. */
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!consuming) {
            if (action != MotionEvent.ACTION_POINTER_DOWN || ev.getPointerCount() != 2
                    || distance(ev) == 0) {
                return false;
            }
            View view = findZoomable(activity.getWindow().getDecorView(), ev);
            if (view == null) {
                return false;
            }
            consuming = true;
            zoomedView = view;
            startDistance = distance(ev);
            startScaleX = view.getScaleX();
            startScaleY = view.getScaleY();
            // The views saw the first finger go down: they must drop that touch.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            activity.getWindow().superDispatchTouchEvent(cancel);
            cancel.recycle();
            for (OnZoomListener listener : new ArrayList<>(listeners)) {
                listener.onZoomStarted(view);
            }
            return true;
        }
        if (zoomedView != null) {
            if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() >= 2) {
                float ratio = distance(ev) / startDistance;
                zoomedView.setScaleX(startScaleX * ratio);
                zoomedView.setScaleY(startScaleY * ratio);
            } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                View view = zoomedView;
                zoomedView = null;
                view.setScaleX(startScaleX);
                view.setScaleY(startScaleY);
                for (OnZoomListener listener : new ArrayList<>(listeners)) {
                    listener.onZoomEnded(view);
                }
            }
        }
        // The rest of the gesture, up to the last finger lifting, stays away from the views.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            consuming = false;
        }
        return true;
    }

    private static float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The shown zoomable view under both fingers. */
    private static View findZoomable(View view, MotionEvent ev) {
        if (!view.isShown()) {
            return null;
        }
        if (zoomableViews.containsKey(view) && contains(view, ev, 0) && contains(view, ev, 1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findZoomable(group.getChildAt(i), ev);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(View view, MotionEvent ev, int pointer) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = ev.getX(pointer);
        float y = ev.getY(pointer);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
