/*
 * A runnable walk-through of the app's start rather than a pass/fail test. It starts a ComicServer
 * on stubs/data, calls proxyAppHosts, then fires the package's launch intent and follows every
 * activity each screen starts in turn. It prints the visible texts and saves a PNG of the final
 * window. open() keeps controller on the newest activity, and settle() idles until the texts()
 * snapshot stops changing. texts() reads views from shown(), which walks the visible tree of the
 * activity and of any showing dialog. With launch.walk set, it first swipes the guide, taps start
 * and fills in the terms dialog before the capture.
 */
package pixel.comicsat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.wang.avi.AVLoadingIndicatorView;
import comicserver.ComicServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pixel.comic.R;

/**
 * The app's start (mvn -q test-compile exec:java@launch): taps the app icon, server stand-in up, prints
 * the screen's texts, writes target/screen.png; -Dlaunch.walk=true first walks guide and terms as a user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The newest activity's controller; open() replaces it at every start, and every later lookup
     * of the screen reads through it.
     */
    private ActivityController<? extends Activity> controller;

    @Test
    public void launch() throws Exception {
        // The finally block stops the server even when a step throws.
        ComicServer server = ComicServer.start(Paths.get("stubs/data"));
        server.proxyAppHosts();
        try {
            var app = RuntimeEnvironment.getApplication(); // Robolectric has no ANDROID_ID
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
            // The package's launcher intent, the same one a tap on the icon sends.
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            if (Boolean.getBoolean("launch.walk")) {
                // Slide 1 is already showing after start, so swiping begins at slide 2; the pager
                // index is slide - 1.
                for (int slide = 2; slide <= 5; slide++) {
                    ((ViewPager) controller.get().findViewById(R.id.vpPager)).setCurrentItem(slide - 1, false);
                    settle();
                    say("swipe to slide " + slide + ": " + texts());
                }
                // Only views actually on screen are searched, so get() throws if start is not
                // visible on the last slide.
                shown().stream().filter(v -> v.getId() == R.id.btn_start).findFirst().get().performClick();
                say("tap start");
                // Tapping start only records the next intent; open() builds that activity and any
                // it starts.
                open(shadowOf(controller.get()).getNextStartedActivity());
                settle();
                Dialog terms = ShadowDialog.getLatestDialog();
                say("terms: " + texts() + "\ntick, type nickname Launcher, tap OK");
                // performClick on a CheckBox toggles it, so one click ticks the terms box.
                terms.findViewById(R.id.checkBox).performClick();
                ((EditText) terms.findViewById(R.id.nickname)).setText("Launcher");
                terms.findViewById(R.id.current).performClick();
                settle();
            }
            say("Screen: " + controller.get().getClass().getSimpleName() + "\n  " + String.join("\n  ", texts()));
            if (ShadowToast.shownToastCount() > 0) say("  toast: " + ShadowToast.getTextOfLatestToast());
            // The decor view is drawn into a bitmap of its own size; with NATIVE graphics mode the
            // drawing yields real pixels.
            var decor = controller.get().getWindow().getDecorView();
            var shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            var file = new File("target/screen.png").getAbsoluteFile();
            try (var out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("Screenshot: " + file);
        } finally {
            server.stop();
        }
    }

    /** Starts an intent's activity, then those it starts in turn. */
    private void open(Intent intent) throws Exception {
        // getNextStartedActivity consumes the intent, so each start is followed once; the loop
        // ends when the newest activity started nothing.
        for (; intent != null; intent = shadowOf(controller.get()).getNextStartedActivity()) {
            say("start " + intent.getComponent().getShortClassName());
            // The class is loaded by name from the intent's component, so any activity the app
            // starts can be opened this way.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        }
    }

    /** Idles the main looper till nothing loads and the screen stays (30 s at most). */
    private void settle() throws InterruptedException {
        String last = null;
        // 200 rounds of 100 ms looper time plus a 50 ms real sleep give the 30 s limit; the loop
        // ends sooner once ten snapshots in a row match.
        for (int i = 0, same = 0; i < 200 && same < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep gives work on other threads time to post its results before the next
            // idle.
            Thread.sleep(50);
            // A snapshot taken while a spinner is busy counts as null, which resets the streak, so
            // a loading screen is never taken as settled.
            String seen = texts().contains("(loading)") ? null : texts().toString();
            // For example, if rounds 3 to 12 all see the same texts, same reaches 10 and the loop
            // stops; any change or any "(loading)" sets it back to 0.
            same = seen != null && seen.equals(last) ? same + 1 : 0;
            last = seen;
        }
    }

    /**
     * The activity's views come first, then those of the latest dialog if it is showing, so dialog
     * texts follow the screen's.
     */
    private List<View> shown() {
        List<View> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        add(controller.get().getWindow().getDecorView(), out);
        if (dialog != null && dialog.isShowing()) add(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void add(View v, List<View> out) {
        // A view counts only if it and its ancestors are shown and part of it lies in the window;
        // otherwise its whole subtree is skipped, so hidden pages add nothing.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        out.add(v);
        // Depth-first, parent before children, so texts come out in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) add(((ViewGroup) v).getChildAt(i), out);
    }

    private static void say(String line) {
        System.out.println(line);
    }

    /** Texts and [descriptions] on screen; "(loading)" for a busy spinner. */
    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View v : shown()) {
            // A busy AVLoadingIndicatorView or a refreshing SwipeRefreshLayout adds "(loading)";
            // the view may still add its own text after that.
            if (v instanceof AVLoadingIndicatorView
                    || v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) out.add("(loading)");
            // TextViews, including buttons and edit fields, give their text; other views give
            // their content description, which is bracketed to tell the two apart.
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
            if (text != null && text.length() > 0) out.add(v instanceof TextView ? text.toString() : "[" + text + "]");
        }
        return out;
    }
}
