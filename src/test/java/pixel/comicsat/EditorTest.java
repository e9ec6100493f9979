/*
 * Drives EditorActivity through its own buttons under Robolectric, with native graphics on a 360
 * by 720 dp screen: text stickers, pictures from the camera and the gallery, saving, sharing,
 * leaving, and reacting to the keyboard. The helpers find views by their visible label, tap them,
 * hand the activity the results a camera or gallery would return, and let the main looper run for
 * half a second after each step so posted work finishes. Every test opens the editor through
 * open(), which keeps the controller so closeEditor can destroy it afterwards.
 */
package pixel.comicsat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import pixel.comic.R;
import pixel.comicsat.Activities.EditorActivity;
import pixel.comicsat.Activities.SaveActivity;
import pixel.comicsat.Activities.ShareActivity;
import pixel.comicsat.Sticker.StickerImageView;
import pixel.comicsat.Sticker.StickerTextView;
import pixel.comicsat.Sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class EditorTest {
    /**
     * Set by open(); each test must call open(), since closeEditor destroys this controller.
     */
    private ActivityController<EditorActivity> editor;

    private EditorActivity open() {
        // setup() takes the activity through create, start and resume and its first layout.
        editor = Robolectric.buildActivity(EditorActivity.class).setup();
        idle();
        return editor.get();
    }

    @After
    public void closeEditor() {
        // The editor's "canvas is empty" flag is static and only reset when the editor is destroyed.
        editor.destroy();
    }

    private static void idle() {
        // Advances the main looper's clock by half a second, running every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View find(View v, String text) {
        // Depth-first with a parent before its children, so the first matching TextView in layout
        // order wins; contentEquals also matches styled CharSequence text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the labelled view, or the clickable view around it, as a finger would. */
    private static void tap(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // A down and an up at the centre, 50 ms apart, make one tap; the sticker test shows each
        // tap toggles a sticker's controls.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static View control(StickerView sticker, int drawable) {
        for (int i = 0; i < sticker.getChildCount(); i++) {
            View c = sticker.getChildAt(i);
            // Controls are told apart by the drawable resource their image was created from, which
            // Robolectric's shadow records.
            if (c instanceof ImageView && shadowOf(((ImageView) c).getDrawable()).getCreatedFromResId() == drawable) return c;
        }
        throw new AssertionError("no control " + drawable);
    }

    /**
     * In these tests R.id.recyclerview shows the font names after TEXT and the swatches after
     * COLOR or OUTLINE; the row must be laid out, or no holder is found.
     */
    private static void pick(Activity a, int position) {
        ((RecyclerView) a.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static View last(Activity a) {
        // The newest sticker is the canvas's last child, which is what each test checks after
        // adding one.
        ViewGroup canvas = a.findViewById(R.id.vg_canvas);
        return canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private static void addText(EditorActivity a, String text, int colour) {
        // The colour argument is a swatch position, not a colour value.
        tap(a, "TEXT");
        ((EditText) a.findViewById(R.id.EditText)).setText(text);
        tap(a, "COLOR");
        pick(a, colour);
        tap(a, "SAVE");
    }

    private static byte[] picture(int w, int h, int colour) {
        // One colour over the whole picture, then JPEG at quality 95; JPEG is lossy, so pixels are
        // later compared with near() rather than exactly.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Picks a one-colour picture in the gallery and places it with the dialog's button. */
    private static void gallery(EditorActivity a, int colour, int button) {
        tap(a, "IMAGE");
        tap(a, "GALLERY");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The URI ends in the colour's RGB bits, so each colour gets its own URI: Color.BLUE,
        // 0xFF0000FF, ends in 255.
        Uri picked = Uri.parse("content://media/external/images/media/" + (colour & 0xFFFFFF));
        // The shadow content resolver returns these JPEG bytes when the activity opens the picked
        // URI.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture(400, 400, colour)));
        // Delivered as the answer to the pick intent, after which the activity shows the dialog
        // asking where the picture goes.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In these tests R.id.new_proj makes the picture the background and R.id.current adds it
        // as a sticker.
        dialog.findViewById(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private static boolean near(int pixel, int colour) {
        // Sums the absolute red, green and blue differences and ignores alpha: (3, 250, 5) against
        // pure green gives 3 + 5 + 5 = 13, under 24.
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 24;
    }

    @Test
    public void textStickerTakesFontColourOpacityOutlineAndIsEditedAndDuplicated() {
        EditorActivity a = open();
        tap(a, "TEXT");
        EditText edit = a.findViewById(R.id.EditText);
        edit.setText("POW");
        // Kept to check that the sticker gets the very Typeface object the font row shows.
        Object impact = ((TextView) find(a.findViewById(R.id.recyclerview), "impact")).getTypeface();
        tap(a, "impact");
        tap(a, "COLOR");
        // Swatch 2 is the one the assertions expect as 0xFFE64E42.
        pick(a, 2);
        ((SeekBar) a.findViewById(R.id.seek_opacity)).setProgress(60);
        tap(a, "OUTLINE");
        // Outline swatch 1 is expected to give black, and size progress 4 a stroke width of 4.
        pick(a, 1);
        ((SeekBar) a.findViewById(R.id.seek_size)).setProgress(4);
        tap(a, "SAVE");

        StickerTextView sticker = (StickerTextView) last(a);
        assertEquals("POW", sticker.getText());
        assertSame(impact, sticker.textView.getTypeface());
        assertEquals(0xFFE64E42, sticker.textView.getmTextColor());
        assertEquals(0.6f, sticker.textView.getAlpha(), 0.001f);
        assertEquals(Color.BLACK, sticker.textView.getmStrokeColor());
        assertEquals(4f, sticker.textView.getmStrokeWidth(), 0f);
        assertEquals(View.GONE, edit.getVisibility());

        // The first tap hides the sticker's controls and the second shows them again.
        touch(sticker);
        assertTrue(sticker.controlItemsHidden);
        touch(sticker);
        assertFalse(sticker.controlItemsHidden);

        // Edit reopens the text field with the sticker's text; saving changes that same sticker,
        // adds no child and keeps the colour.
        control(sticker, R.drawable.sticker_edit).performClick();
        assertEquals("POW", edit.getText().toString());
        edit.setText("BAM");
        tap(a, "SAVE");
        assertSame(sticker, last(a));
        assertEquals("BAM", sticker.getText());
        assertEquals(0xFFE64E42, sticker.textView.getmTextColor());

        // Duplicate appends a new sticker that copies text, typeface, outline, width and opacity.
        control(sticker, R.drawable.sticker_duplicate).performClick();
        StickerTextView copy = (StickerTextView) last(a);
        assertNotSame(sticker, copy);
        assertEquals("BAM", copy.getText());
        assertSame(impact, copy.textView.getTypeface());
        assertEquals(Color.BLACK, copy.textView.getmStrokeColor());
        assertEquals(4f, copy.textView.getmStrokeWidth(), 0f);
        assertEquals(0.6f, copy.textView.getAlpha(), 0.001f);
    }

    @Test
    public void cameraPictureBecomesAStickerAndGalleryPictureTheBackground() throws Exception {
        EditorActivity a = open();
        tap(a, "IMAGE");
        tap(a, "CAMERA");
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled camera result only shows a toast.
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("Picture not taken!", ShadowToast.getTextOfLatestToast());

        tap(a, "CAMERA");
        camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file the intent named as output gets a 2000 by 1500 red JPEG, as the camera app
        // would write.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(picture(2000, 1500, Color.RED));
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.current).performClick();
        idle();
        StickerImageView sticker = (StickerImageView) last(a);
        // The placed picture is 1000 pixels wide, half the shot's width.
        assertEquals(1000, ((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap().getWidth());
        // Edit on a picture sticker puts a new sticker at the end of the canvas that shows the
        // same drawable object.
        control(sticker, R.drawable.sticker_edit).performClick();
        assertNotSame(sticker, last(a));
        assertSame(sticker.imageView.getDrawable(), ((StickerImageView) last(a)).imageView.getDrawable());

        // Counted to show that a picture used as the background adds no sticker.
        int stickers = ((ViewGroup) a.findViewById(R.id.vg_canvas)).getChildCount();
        gallery(a, Color.BLUE, R.id.new_proj);
        assertEquals(stickers, ((ViewGroup) a.findViewById(R.id.vg_canvas)).getChildCount());
        Bitmap background = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.background)).getDrawable()).getBitmap();
        assertTrue(near(background.getPixel(200, 200), Color.BLUE));
        gallery(a, Color.GREEN, R.id.current);
        Bitmap picked = ((BitmapDrawable) ((StickerImageView) last(a)).imageView.getDrawable()).getBitmap();
        assertTrue(near(picked.getPixel(200, 200), Color.GREEN));
    }

    @Test
    public void saveRefusesAnEmptyCanvasElseWritesTheComicAsPng() throws Exception {
        EditorActivity a = open();
        // With nothing on the canvas, save is refused with a toast and no screen starts.
        shadowOf(a).clickMenuItem(R.id.save);
        assertEquals("Sorry there is empty Image!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        gallery(a, Color.BLUE, R.id.new_proj);
        gallery(a, Color.GREEN, R.id.current);
        // Swatch 2 gives the text the exact colour 0xFFE64E42 counted below.
        addText(a, "ZAP", 2);
        shadowOf(a).clickMenuItem(R.id.save);
        // SaveActivity is built from the intent the menu started; its saved_path text says where
        // the file went.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String said = ((TextView) save.findViewById(R.id.saved_path)).getText().toString();
        // The path is everything from the first '/' of that text.
        String path = said.substring(said.indexOf('/'));
        byte[] file = Files.readAllBytes(Paths.get(path));
        // A PNG file opens with the byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
        // are compared.
        assertEquals("PNG", new String(file, 1, 3));
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(a.findViewById(R.id.vg_canvas).getWidth(), png.getWidth());
        int text = 0, picture = 0;
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                // Text pixels must match exactly; the green came from a JPEG, so it is matched
                // loosely.
                if (png.getPixel(x, y) == 0xFFE64E42) text++;
                if (near(png.getPixel(x, y), Color.GREEN)) picture++;
            }
        }
        assertTrue("text pixels: " + text, text > 100);
        assertTrue("picture pixels: " + picture, picture > 5000);
        // The bottom-right corner shows the blue background, so the background covers the whole
        // comic.
        assertTrue(near(png.getPixel(png.getWidth() - 1, png.getHeight() - 1), Color.BLUE));

        // A second save is a second file.
        idle();
        shadowOf(a).clickMenuItem(R.id.save);
        save = Robolectric.buildActivity(SaveActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        said = ((TextView) save.findViewById(R.id.saved_path)).getText().toString();
        assertNotEquals(path, said.substring(said.indexOf('/')));
        // Both files must still exist, each at its own path.
        assertTrue(new File(said.substring(said.indexOf('/'))).isFile() && new File(path).isFile());
    }

    @Test
    public void shareSendsTheComicAsPng() {
        EditorActivity a = open();
        addText(a, "ZAP", 1);
        shadowOf(a).clickMenuItem(R.id.share);
        // ShareActivity, built from the intent the menu started, passes the comic on at once and
        // finishes.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The picture is sent as a content URI, not a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(share.isFinishing());

        // A store that refuses the comic: nothing is sent, and the screen closes.
        FeedTest.RefusingStream refusing = new FeedTest.RefusingStream();
        // Registered at id 2 of the external images store, where this test expects the second
        // comic to be stored; closing it fails.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), refusing);
        shadowOf(a).clickMenuItem(R.id.share);
        share = Robolectric.buildActivity(ShareActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(refusing.refused);
        assertNull(shadowOf(share).getNextStartedActivity());
        assertTrue(share.isFinishing());
    }

    @Test
    public void backOrHomeAsksAndOkCloses() {
        EditorActivity a = open();
        // Back shows a confirmation; its negative button keeps the editor open.
        a.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());

        // The up button asks the same question, and the positive button finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /**
     * The keyboard listener compares the root view's height with the window's visible frame, which
     * Robolectric takes from the display: a keyboard takes its lower part, then the views lay out.
     */
    private static void keyboard(Activity a, boolean shown) {
        // 720 matches the screen height the class's qualifiers set; 400 takes 320 off the bottom,
        // as a keyboard would.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? 400 : 720);
        // A new layout pass lets the keyboard listener measure the changed frame.
        a.getWindow().getDecorView().requestLayout();
        idle();
    }

    @Test
    public void keyboardShownHidesThePanelsAndHiddenBringsTheTextControlsBack() {
        EditorActivity a = open();
        // The image panel is opened first, so the test can show it stays hidden once the keyboard
        // goes.
        tap(a, "IMAGE");
        keyboard(a, true);
        assertEquals(View.GONE, a.findViewById(R.id.control_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.control_Text).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lin1).getVisibility());
        keyboard(a, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.control_Text).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.control_image).getVisibility());
    }
}
