/*
 * Runs the community screens, the launcher's POPULAR and RECENT tabs and the hashtag feed, against
 * a ComicServer serving stubs/data with proxyAppHosts applied. Before each test the guide and
 * sign-up are marked done and the device id is set, so the launcher opens straight onto the feeds;
 * after each test the server stops and the proxy properties are cleared. Answers arrive on other
 * threads, so the tests poll with waitFor, which runs the main looper between checks. Rows are
 * reached through the pager's fragments and their lists, and post ids are read from each
 * fragment's items.
 */
package pixel.comicsat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;

import comicserver.ComicServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pixel.comic.R;
import pixel.comicsat.Activities.EditorActivity;
import pixel.comicsat.Activities.HashTagActivity;
import pixel.comicsat.Activities.Main2Activity;
import pixel.comicsat.Activities.SaveActivity;
import pixel.comicsat.Classes.Comunity_Get.ResultBean.DataBean;
import pixel.comicsat.Dialoge.Comment;
import pixel.comicsat.FragmentPager.FragmentFeed;
import pixel.comicsat.FragmentPager.FragmentHashTag;
import pixel.comicsat.util.PrefsStore;

/** The community feed (jobs 4, 5, 7, 8, 9, 10, 18) against the comic server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Started by feed(); tests that never call it leave it null, which stop() allows.
     */
    private ComicServer server;
    /**
     * Kept so the activity can be recreated as on a rotation.
     */
    private ActivityController<Main2Activity> mainScreen;

    @Before
    public void afterGuideAndSignUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The device id reappears in the report the server records, as "flag 3 device-feed".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-feed");
        new PrefsStore(app).setFirstRun(false);
        new PrefsStore(app).setRegistered(true);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
        // Cleared so the unreachable proxy set by noServerShowsTheConnectionToast cannot reach the
        // next test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each moving the main looper 20 ms and sleeping 10 ms of real time for
        // background threads, so about 4 real seconds pass before the test fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private Main2Activity launch() {
        // A launcher intent, so the activity starts as it does from the home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class);
        mainScreen = Robolectric.buildActivity(Main2Activity.class, intent).setup();
        return mainScreen.get();
    }

    /** The launcher against the server, once its RECENT tab is in: posts 7, 6, 5, 4, 3, an ad at row 3. */
    private Main2Activity feed() throws InterruptedException {
        server = ComicServer.start(Paths.get("stubs/data"));
        server.proxyAppHosts();
        Main2Activity main = launch();
        // Tab 1 is RECENT; five posts mean its first page has arrived.
        waitFor("recent tab", () -> items(main, 1).size() == 5);
        return main;
    }

    /** Tab i's fragment: FragmentFeed in the launcher, FragmentHashTag in HashTagActivity. */
    private static Fragment fragment(Activity a, int tab) {
        ViewPager pager = a.findViewById(R.id.pager);
        // instantiateItem returns the fragment the adapter already holds for that tab, so the test
        // reads the live fragment.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, tab);
    }

    private static List<Integer> ids(Activity a, int tab) {
        List<Integer> ids = new ArrayList<>();
        for (DataBean post : items(a, tab)) ids.add(post.getId());
        return ids;
    }

    private static List<DataBean> items(Activity a, int tab) {
        Fragment f = fragment(a, tab);
        // Both fragment types expose their loaded posts as items.
        return f instanceof FragmentFeed ? ((FragmentFeed) f).items : ((FragmentHashTag) f).items;
    }

    private static RecyclerView list(Activity a, int tab) {
        return fragment(a, tab).getView().findViewById(R.id.recyclerView);
    }

    /** A row of a list, scrolled into view. */
    private static View row(RecyclerView list, int row) throws InterruptedException {
        // A row off screen has no holder, so the list scrolls first and the row is waited for.
        list.scrollToPosition(row);
        waitFor("row " + row, () -> list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Taps a row's more button and the popup menu's item of this title. */
    private static void menu(View row, String title) {
        row.findViewById(R.id.more).performClick();
        // The more button opens a popup whose content is a ListView of the menu's items.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every item whose title matches is clicked.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) items.performItemClick(null, i, i);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedTabsLoadPagesShowAdRowsAndCommentCounts() throws Exception {
        Main2Activity main = feed();
        LinearLayout tabs = (LinearLayout) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        // The tab strip's first child holds one TextView per tab.
        assertEquals("POPULAR RECENT", ((TextView) tabs.getChildAt(0)).getText() + " " + ((TextView) tabs.getChildAt(1)).getText());
        assertEquals(List.of(3, 1, 5, 2, 6), ids(main, 0));
        assertEquals(List.of(7, 6, 5, 4, 3), ids(main, 1));

        // Every post once, in order, and every third row after the first an ad row.
        RecyclerView recent = list(main, 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recent.getAdapter();
        List<String> notes = new ArrayList<>(), expected = new ArrayList<>();
        // Each row is created and bound by hand, so rows off screen are checked too; with five
        // posts there are six rows, posts in rows 0, 1, 2, 4 and 5 and an ad in row 3.
        for (int r = 0; r < adapter.getItemCount(); r++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recent, adapter.getItemViewType(r));
            adapter.bindViewHolder(holder, r);
            assertEquals("row " + r, r > 0 && r % 3 == 0, holder.itemView instanceof AdView);
            if (!(holder.itemView instanceof AdView))
                notes.add(((TextView) holder.itemView.findViewById(R.id.tagview)).getText().toString());
        }
        for (DataBean post : items(main, 1)) expected.add(post.getNote());
        assertEquals(expected, notes);

        // A new comment on post 7 shows in its row's count.
        TextView count = row(recent, 0).findViewById(R.id.textCommentCount);
        // An empty count reads as zero.
        int before = count.getText().length() == 0 ? 0 : Integer.parseInt(count.getText().toString());
        Comment comment = new Comment();
        comment.idPost = "7";
        // Only idPost is set; the row bound to post 7 must raise its count by one.
        FirebaseDatabase.getInstance().getReference("coments").push().setValue(comment);
        waitFor("comment count", () -> String.valueOf(before + 1).equals(count.getText().toString()));
        // A row bound again to another post (6) follows that post's comments alone.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(recent, 0);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);
        TextView reusedCount = reused.itemView.findViewById(R.id.textCommentCount);
        String six = reusedCount.getText().toString();
        FirebaseDatabase.getInstance().getReference("coments").push().setValue(comment);
        assertEquals(String.valueOf(before + 2), count.getText().toString());
        assertEquals(six, reusedCount.getText().toString());

        // Scrolling to the end of POPULAR adds page 2 below page 1; the empty page 3 past the end
        // keeps them; a pull to refresh brings page 1 alone back, and scrolling then adds page 2 again.
        RecyclerView popular = list(main, 0);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment(main, 0).getView();
        // Page 2 adds posts 7 and 4 after page 1.
        List<Integer> both = List.of(3, 1, 5, 2, 6, 7, 4);
        waitFor("page 2", () -> {
            // Each round scrolls 500 px further until reaching the end loads the next page.
            popular.scrollBy(0, 500);
            return ids(main, 0).equals(both);
        });
        // Scrolling on asks for page 3 and shows the spinner; once it stops, the list must be
        // unchanged because page 3 is empty.
        waitFor("page 3", () -> {
            popular.scrollBy(0, 500);
            return refresh.isRefreshing();
        });
        waitFor("page 3 answered", () -> !refresh.isRefreshing());
        assertEquals(both, ids(main, 0));
        popular.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Eleven events at x 50, a down at y 150, moves of 60 px each and an up at y 750, drag the
        // list's top far enough down to start a refresh.
        for (int i = 0; i <= 10; i++)
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, 150 + i * 60, 0));
        assertTrue(refresh.isRefreshing());
        // The reload starts at the end of the spinner's settle animation, which ends at a drawn
        // frame; Robolectric draws none, so end it as that frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is protected in View, so it is called through reflection on the spinner
        // child, found by its class's simple name.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++)
            if (refresh.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(refresh.getChildAt(i));
        // A refresh replaces the list with page 1 alone.
        waitFor("page 1 again", () -> ids(main, 0).equals(List.of(3, 1, 5, 2, 6)));
        waitFor("page 2 again", () -> {
            popular.scrollBy(0, 500);
            return ids(main, 0).equals(both);
        });

        // The main screen's add opens the editor.
        shadowOf(main).clickMenuItem(R.id.add);
        assertEquals(EditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Recreated, as on rotation, the tabs keep their feeds.
        mainScreen.recreate();
        // The new instance must show the same posts in both tabs.
        Main2Activity again = mainScreen.get();
        waitFor("tabs again", () -> ids(again, 0).equals(List.of(3, 1, 5, 2, 6)) && ids(again, 1).equals(List.of(7, 6, 5, 4, 3)));
    }

    @Test
    public void noServerShowsTheConnectionToast() throws Exception {
        // The port is taken from the system and closed again at the end of the try block, so the
        // proxy points at a local port with nothing listening and every request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        launch();
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no connection with server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndDislikeFromAFeedRowFollowTheServer() throws Exception {
        Main2Activity main = feed();
        RecyclerView recent = list(main, 1);
        // The colour a like or dislike count takes when the user's own vote is on it.
        int select = ContextCompat.getColor(main, R.color.colorSelect);
        // Row 4, under the ad row, shows post 4 (no votes yet).
        row(recent, 4).findViewById(R.id.imgLike).performClick();
        // items index 3 is post 4, since the ad row is not in items.
        waitFor("like", () -> items(main, 1).get(3).isLiked());
        TextView likes = row(recent, 4).findViewById(R.id.textLike);
        assertEquals("1 " + select, likes.getText() + " " + likes.getCurrentTextColor());

        // Disliking afterwards hides the like count and shows a dislike count of 1 in the selected
        // colour.
        row(recent, 4).findViewById(R.id.imgDisLike).performClick();
        waitFor("dislike", () -> items(main, 1).get(3).isDisliked());
        TextView dislikes = row(recent, 4).findViewById(R.id.textDisLike);
        assertEquals(View.GONE, row(recent, 4).findViewById(R.id.textLike).getVisibility());
        assertEquals("1 " + select, dislikes.getText() + " " + dislikes.getCurrentTextColor());
    }

    @Test
    public void aTappedTagOpensItsHashTagFeed() throws Exception {
        Main2Activity main = feed();
        // Row 1 shows post 6: "Coffee first, questions later #funny #coffee".
        TextView tags = row(list(main, 1), 1).findViewById(R.id.tagview);
        // The note is Spanned text whose hashtags are ClickableSpans; the one spanning "#funny" is
        // clicked.
        Spanned text = (Spanned) tags.getText();
        for (ClickableSpan tag : text.getSpans(0, text.length(), ClickableSpan.class))
            if (text.subSequence(text.getSpanStart(tag), text.getSpanEnd(tag)).toString().equals("#funny")) tag.onClick(tags);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HashTagActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<HashTagActivity> tagScreen = Robolectric.buildActivity(HashTagActivity.class, opened).setup();
        HashTagActivity hashTag = tagScreen.get();
        // The title is the tag without its '#'.
        assertEquals("funny", hashTag.getSupportActionBar().getTitle().toString());
        waitFor("both tag tabs", () -> items(hashTag, 0).size() == 3 && items(hashTag, 1).size() == 3);
        // POPULAR is most liked first, RECENT newest first.
        ViewPager pager = hashTag.findViewById(R.id.pager);
        // Both tabs hold posts 3, 1 and 6, each in its own order.
        assertEquals("POPULAR [3, 1, 6] RECENT [6, 3, 1]", pager.getAdapter().getPageTitle(0) + " " + ids(hashTag, 0)
                + " " + pager.getAdapter().getPageTitle(1) + " " + ids(hashTag, 1));

        // A store that refuses the shared picture: nothing is sent.
        RefusingStream refusing = new RefusingStream();
        // Registered at id 1 of the external images store; closing it fails, as a full store
        // would.
        shadowOf(hashTag.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), refusing);
        menu(row(list(hashTag, 0), 0), "Share");
        waitFor("refused", () -> refusing.refused);
        assertNull(shadowOf(hashTag).getNextStartedActivity());

        // Recreated, as on rotation, each tab keeps its order and its tag.
        tagScreen.recreate();
        HashTagActivity again = tagScreen.get();
        waitFor("tag tabs again", () -> ids(again, 0).equals(List.of(3, 1, 6)) && ids(again, 1).equals(List.of(6, 3, 1)));
        // Started with no extras at all, the screen opens all the same.
        Robolectric.buildActivity(HashTagActivity.class).setup();
    }

    @Test
    public void reportAPostReachesTheServerAndTheWaitDialogCloses() throws Exception {
        Main2Activity main = feed();
        menu(row(list(main, 1), 5), "Report");  // row 5: post 3
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming replaces the question with a wait dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the tasks already due, which shows the wait dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotSame(confirm, wait);
        // The server must hold one report and the wait dialog must close once the answer comes.
        waitFor("report", () -> server.reports().size() == 1 && !wait.isShowing());
        // Recorded as "flag", the post id and the device id set before each test.
        assertEquals("flag 3 device-feed", server.reports().get(0));
    }

    /** The device's media store, as far as MediaStore.Images.Media.insertImage needs it. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every insert gets id 1, so every stored picture lands at the .../1 URI the share tests
         * register their streams at.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int update(Uri uri, ContentValues v, String w, String[] a) { return 1; }
        @Override public int delete(Uri uri, String w, String[] a) { return 0; }
        /**
         * No rows are ever returned.
         */
        @Override public Cursor query(Uri uri, String[] p, String w, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** The stream of a store that refuses the picture, as a full store does: closing it fails. */
    public static class RefusingStream extends ByteArrayOutputStream {
        /**
         * Volatile because the share sets it on whichever thread closes the stream, while waitFor
         * reads it on the test thread.
         */
        public volatile boolean refused;
        /**
         * The flag is set before the exception, so the test sees the attempt even though it fails.
         */
        @Override public void close() throws IOException { refused = true; throw new IOException("store full"); }
    }

    @Test
    public void shareAPostsPicture() throws Exception {
        // Registers MediaProvider under the media store's authority, so storing a picture gets a
        // URI back.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Registered before the feed loads, so it is in place when the share writes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(stored, picture);
        Main2Activity main = feed();
        menu(row(list(main, 1), 2), "Share");  // row 2: post 5
        // The send intent starts only after the picture is stored, so it is polled for.
        waitFor("share", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " image/png " + stored, sent.getAction() + " " + sent.getType() + " " + sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The picture's bytes reached the store.
        assertTrue(picture.size() > 0);

        RefusingStream refusing = new RefusingStream();
        // Replaces the stream at the same URI with one that fails on close.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(stored, refusing);
        menu(row(list(main, 1), 2), "Share");
        waitFor("refused", () -> refusing.refused);
        // After a failed store no send intent is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void useAPostOpensTheEditorWithIt() throws Exception {
        Main2Activity main = feed();
        menu(row(list(main, 1), 4), "Use");  // row 4: post 4
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The link must end in the post's picture path; the assertion message shows the link if it
        // does not.
        assertTrue(editor.getStringExtra("link"), editor.getStringExtra("link").endsWith("/mf_app_data/posts/post4.png"));
        // Once the post's picture is in, the comic can be saved.
        ActivityController<EditorActivity> opened = Robolectric.buildActivity(EditorActivity.class, editor).setup();
        ImageView background = opened.get().findViewById(R.id.background);
        // Save is tried only once the background picture has loaded.
        waitFor("background", () -> background.getDrawable() != null);
        shadowOf(opened.get()).clickMenuItem(R.id.save);
        assertEquals(SaveActivity.class.getName(), shadowOf(opened.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroyed here, since this test opened the editor itself.
        opened.destroy();
    }

    @Test
    public void pinchOnAFeedPictureZoomsIt() throws Exception {
        Main2Activity main = feed();
        // Opened straight with the hash extra instead of through a tapped tag.
        Intent intent = new Intent(main, HashTagActivity.class).putExtra("hash", "funny");
        HashTagActivity hashTag = Robolectric.buildActivity(HashTagActivity.class, intent).setup().get();
        waitFor("tag feed", () -> items(hashTag, 0).size() == 3);
        ImageView image = row(list(hashTag, 0), 0).findViewById(R.id.image);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // Both fingers sit on the image's middle line at a third and two thirds of its width: x2 =
        // 2 * x1 - left = left + 2 * width / 3.
        float y = at[1] + image.getHeight() / 2f, x1 = at[0] + image.getWidth() / 3f, x2 = 2 * x1 - at[0];
        long t = SystemClock.uptimeMillis();
        // Shifted into the action's pointer-index bits, it marks pointer 1 as the finger going
        // down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        hashTag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // A second finger down switches the image to CENTER_INSIDE while the pinch lasts.
        hashTag.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | second, x1, x2, y));
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
        // Each finger moves 20 px outward, widening the gap by 40 px, which scales the image above
        // 1.
        hashTag.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, x1 - 20, x2 + 20, y));
        assertTrue(image.getScaleX() > 1f);
        // Lifting the second finger restores CENTER_CROP.
        hashTag.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | second, x1 - 20, x2 + 20, y));
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
    }

    /**
     * Builds a two-pointer event, ids 0 and 1 on one y, 10 ms after the down time, with precision
     * 1 on both axes.
     */
    private static MotionEvent twoFingers(long down, int action, float x1, float x2, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // props[0] keeps the default id 0.
        props[1].id = 1;
        coords[0].x = x1;
        coords[1].x = x2;
        coords[0].y = coords[1].y = y;
        return MotionEvent.obtain(down, down + 10, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
