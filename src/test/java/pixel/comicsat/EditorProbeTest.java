package pixel.comicsat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import pixel.comicsat.Activities.EditorActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class EditorProbeTest {
    @Test
    public void probe() {
        ShadowLog.stream = System.out;
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        System.out.println("PROBE frame " + r + " rootView h " + root.getRootView().getHeight() + " decor " + a.getWindow().getDecorView().getHeight()
            + " lin1 " + a.findViewById(pixel.comic.R.id.lin1).getVisibility() + " density " + a.getResources().getDisplayMetrics().density);
        View decor = a.getWindow().getDecorView();
        Rect insets = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(decor, "mAttachInfo"), "mVisibleInsets");
        insets.bottom = 360;
        root.getWindowVisibleDisplayFrame(r);
        System.out.println("PROBE frame2 " + r + " same observer " + (root.getViewTreeObserver() == decor.getViewTreeObserver()));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        System.out.println("PROBE lin1 after " + a.findViewById(pixel.comic.R.id.lin1).getVisibility());
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        System.out.println("PROBE insert " + MediaStore.Images.Media.insertImage(a.getContentResolver(), b, "x", null));
    }
}
