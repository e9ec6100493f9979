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
 * The app's start (mvn -q test-compile exec:java@launch; surefire skips it): with the comic server
 * stand-in on stubs/data, taps the app icon, waits for the network, prints the texts on screen and
 * writes target/screen.png. -Dlaunch.walk=true first walks the first run as a user: guide, terms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private ActivityController<? extends Activity> controller;

    @Test
    public void launch() throws Exception {
        ComicServer server = ComicServer.start(Paths.get("stubs/data"));
        server.proxyAppHosts();
        try {
            var app = RuntimeEnvironment.getApplication();
            // A device has an ANDROID_ID; Robolectric's has none.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            if (Boolean.getBoolean("launch.walk")) {
                ViewPager pager = controller.get().findViewById(R.id.vpPager);
                for (int slide = 1; slide < pager.getAdapter().getCount(); slide++) {
                    pager.setCurrentItem(slide);
                    settle();
                    System.out.println("swiped to slide " + (slide + 1) + ": " + texts());
                }
                System.out.println("tap start");
                shown().stream().filter(v -> v.getId() == R.id.btn_start).findFirst().get().performClick();
                open(shadowOf(controller.get()).getNextStartedActivity());
                settle();
                Dialog terms = ShadowDialog.getLatestDialog();
                System.out.println("terms dialog: " + texts() + "\ntick the box, type nickname Launcher, tap OK");
                terms.findViewById(R.id.checkBox).performClick();
                ((EditText) terms.findViewById(R.id.nickname)).setText("Launcher");
                terms.findViewById(R.id.current).performClick();
                settle();
            }
            System.out.println("Screen: " + controller.get().getClass().getSimpleName());
            texts().forEach(text -> System.out.println("  " + text));
            if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            View decor = controller.get().getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File file = new File("target/screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } finally {
            server.stop();
        }
    }

    /** Starts the activity an intent names, then any it starts in turn, as the system would. */
    private void open(Intent intent) throws Exception {
        for (; intent != null; intent = shadowOf(controller.get()).getNextStartedActivity()) {
            if (controller != null && controller.get().isFinishing()) controller.pause().stop().destroy();
            System.out.println("start " + intent.getComponent().getShortClassName());
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        }
    }

    /** Runs the main looper until nothing loads and the screen stays the same a while (30 s at most). */
    private void settle() throws InterruptedException {
        String last = null;
        for (int i = 0, same = 0; i < 200 && same < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            List<String> now = texts();
            String seen = now.contains("(loading)") ? null : now.toString();
            same = seen != null && seen.equals(last) ? same + 1 : 0;
            last = seen;
        }
    }

    /** The views on screen: the activity's, then a showing dialog's. */
    private List<View> shown() {
        List<View> out = new ArrayList<>();
        add(controller.get().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) add(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void add(View view, List<View> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            add(((ViewGroup) view).getChildAt(i), out);
    }

    /** Texts (or hints, [descriptions]) on screen; "(loading)" for a busy spinner. */
    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View v : shown()) {
            if (v instanceof AVLoadingIndicatorView
                    || v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) out.add("(loading)");
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            if (text != null && text.length() == 0) text = ((TextView) v).getHint();
            if (text == null && v.getContentDescription() != null) text = "[" + v.getContentDescription() + "]";
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        return out;
    }
}
