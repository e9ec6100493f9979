/*
 * Robolectric tests of a post screen and of the picture editor. Each test runs against a fresh
 * ComicServer on stubs/data, with a fixed ANDROID_ID so that reports the server records can be
 * matched to this device. openPost loads the first feed page through ApiConfig, picks a post by
 * its note and opens ImageActivity on it. It keeps the post and its controller in fields for later
 * assertions. Asynchronous answers come back on other threads, so await alternates draining the
 * main looper with short real sleeps until a condition holds. The remaining tests build activities
 * or views directly and check what they start, show or send.
 */
package pixel.comicsat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.firebase.database.FirebaseDatabase;
import com.lib.hashtag.HashTag;
import com.lib.hashtag.views.HashTagView;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.BooleanSupplier;

import comicserver.ComicServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pixel.comic.R;
import pixel.comicsat.Activities.*;
import pixel.comicsat.Classes.Comunity_Get;
import pixel.comicsat.Dialoge.Comment;
import pixel.comicsat.Dialoge.User;
import pixel.comicsat.Sticker.StickerImageView;
import pixel.comicsat.util.ApiRequester;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /**
     * Stored as ANDROID_ID in setUp; every report the server records ends with it.
     */
    private static final String DEVICE = "device-post";
    /**
     * A new one is started before each test and stopped after; categoriesWithoutAServerSayIt stops
     * it early and starts another so tearDown still has one to stop.
     */
    private ComicServer server;
    /**
     * The post openPost picked; its id, note, image and counts are what the screen is compared
     * against.
     */
    private Comunity_Get.ResultBean.DataBean post;
    /**
     * Kept so a test can destroy the screen and check that it stops following comments.
     */
    private ActivityController<ImageActivity> postScreen;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        server = ComicServer.start(Paths.get("stubs/data"));
        server.proxyAppHosts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks done up to 100 times, idling the looper and sleeping 50 ms between checks (about 5 s
     * of real time). It then idles once more so callbacks posted by the last answer run. It never
     * fails itself; the caller's assertions do.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next started intent and checks its target class; with nothing started, next is
     * null and getComponent throws.
     */
    private static Intent started(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * A down then an up at the same point makes a tap; x and y are relative to v. Draining the
     * looper lets click handlers posted by the view run before the caller asserts.
     */
    private static void tap(View v, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The holder exists only once the RecyclerView has laid that row out; otherwise this throws.
     */
    private static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Opens a post as the feed does. */
    private ImageActivity openPost(String noteHolds) {
        // A bare activity gives ApiConfig a context, as the feed screen would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Comunity_Get.ResultBean.DataBean> page = new ArrayList<>(); // the first page
        ApiConfig.getLatestFeed(host, "1", new ApiConfig.ResponseCallback() {
            @Override public void onError(Exception e) { }
            @Override public void onSuccess(String r, Object o) { page.addAll(((Comunity_Get) o).getResult().getData()); }
        });
        await(() -> !page.isEmpty());
        // Throws if no post on the first page has the wanted text in its note.
        post = page.stream().filter(p -> p.getNote().contains(noteHolds)).findFirst().get();
        // The post travels to ImageActivity as the "data" extra.
        postScreen = Robolectric.buildActivity(ImageActivity.class,
                new Intent(host, ImageActivity.class).putExtra("data", post)).setup();
        ImageActivity a = postScreen.get();
        // Waits for the post's picture to load, so the screen is fully set up before any test
        // step.
        await(() -> a.imageView.getDrawable() != null);
        return a;
    }

    /**
     * Taps OK on the latest AlertDialog, the confirmation shown before a report is sent.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void thisDevicesUsersRecordBecomesTheCurrentUserAtStart() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // nanoTime gives a nickname no earlier run has stored.
        User user = new User(a, "post" + System.nanoTime());
        user.uid = "uid-post";
        FirebaseDatabase.getInstance().getReference("users").push().setValue(user);
        // With the current user cleared, only the start-up code below can set it again.
        MyApplication.currentUser = null;

        // Running the application's onCreate again repeats the start-up lookup, which should find
        // the record stored for this device and make it current.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(user.nicName, MyApplication.currentUser.nicName);
    }

    @Test
    public void postScreenShowsItsTagsAndCommentsTakesAndReportsComments() {
        ImageActivity a = openPost("#coffee");
        assertEquals(post.getNote(), a.tagView.getText().toString());

        // a hashtag of the note: highlighted, and a tap opens its feed
        Spanned note = (Spanned) a.tagView.getText();
        int at = note.toString().indexOf("#coffee");
        // The span over the '#' of "#coffee" carries colorAccent2.
        assertEquals(ContextCompat.getColor(a, R.color.colorAccent2),
                note.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        Layout l = a.tagView.getLayout();
        // Aims at the character two past '#', the 'o' of "coffee". The y lies one pixel below the
        // top of its line, and both are offset by the view's padding so the tap lands on the text.
        tap(a.tagView, a.tagView.getTotalPaddingLeft() + l.getPrimaryHorizontal(at + 2),
                a.tagView.getTotalPaddingTop() + l.getLineTop(l.getLineForOffset(at)) + 1);
        // The tag reaches HashTagActivity without its '#', as the "hash" extra.
        assertEquals("coffee", started(a, HashTagActivity.class).getStringExtra("hash"));

        // comments of this post only, with their count; the heading only when there are some
        RecyclerView list = a.findViewById(R.id.recyclerView);
        TextView count = a.findViewById(R.id.textCommentCount);
        int before = a.comments.size();
        // The count shows the number of loaded comments, and the heading is visible only when
        // there is at least one.
        assertEquals("" + before, count.getText().toString());
        assertEquals(before > 0, a.findViewById(R.id.txt_comment).getVisibility() == View.VISIBLE);
        String other = "elsewhere " + System.nanoTime();
        // A comment for post "999" is written to the "coments" node; it must never show up in this
        // post's list.
        FirebaseDatabase.getInstance().getReference("coments").push().setValue(new Comment(a, other, "999", (User) null));

        User me = new User(a, "writer" + System.nanoTime());
        // A current user is set so the new comment's row carries this nickname.
        MyApplication.currentUser = me;
        EditText input = a.findViewById(R.id.comment);
        // A one-letter comment is refused: the list does not grow and the field keeps its text.
        input.setText("x");
        a.findViewById(R.id.sendComment).performClick();
        assertEquals(before, a.comments.size());
        assertEquals("x", input.getText().toString());

        input.setText("Nice one #great");
        a.findViewById(R.id.sendComment).performClick();
        // The sent comment comes back asynchronously; a holder at index before means it was added
        // and laid out.
        await(() -> list.findViewHolderForAdapterPosition(before) != null);
        assertEquals("", input.getText().toString());
        assertEquals("" + (before + 1), count.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_comment).getVisibility());
        // Every listed comment belongs to this post, and none is the one written for post 999.
        for (Comment c : a.comments) {
            assertEquals("" + post.getId(), c.idPost);
            assertNotEquals(other, c.comment);
        }
        View mine = row(list, before);
        assertEquals(me.nicName, ((TextView) mine.findViewById(R.id.nickname)).getText().toString());
        assertEquals("Nice one #great", ((TextView) mine.findViewById(R.id.commentText)).getText().toString());

        // a tap on its text reports it: confirm, and the server gets its key
        View text = mine.findViewById(R.id.commentText);
        // Taps the row over its comment text, which asks whether to report the comment.
        tap(mine, text.getLeft() + 2, text.getTop() + 2);
        confirm();
        // keyid is the new comment's Firebase key; the server records "reportComment <key>
        // <device>".
        String key = a.comments.get(before).getKeyid();
        await(() -> server.reports().contains("reportComment " + key + " " + DEVICE));
        // Exactly one report arrived, so the confirmation sent it once.
        assertEquals(Arrays.asList("reportComment " + key + " " + DEVICE), server.reports());

        // closed, the screen follows the comments no more
        postScreen.destroy();
        int shown = a.comments.size();
        FirebaseDatabase.getInstance().getReference("coments").push().setValue(new Comment(a, "later", "" + post.getId(), me));
        assertEquals(shown, a.comments.size());
    }

    /** Opens the post's more menu and picks its item at index (use, share, report). */
    private static void menu(ImageActivity a, int index) {
        a.findViewById(R.id.more).performClick();
        // The popup's content wraps the list in one or more ViewGroups; following first children
        // reaches the ListView.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(list instanceof ListView)) list = ((ViewGroup) list).getChildAt(0);
        ((ListView) list).performItemClick(((ListView) list).getAdapter().getView(index, null, (ListView) list), index, index);
    }

    @Test
    public void postMenuUsesSharesAndReportsThePost() {
        ImageActivity a = openPost("#coffee");
        menu(a, 0);
        // The use item opens the editor with the post's image URL as the "link" extra.
        assertEquals(post.getImage(), started(a, EditorActivity.class).getStringExtra("link"));

        // Robolectric has no media store provider: the picture goes to this stream
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Writes to the content URI ending in /1 land in picture, so a non-empty buffer shows the
        // share item saved the image.
        shadowOf(a.getContentResolver()).registerOutputStream(stored, picture);
        menu(a, 1);
        // Sharing finishes asynchronously, so the test waits until an intent has been started.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The share intent carries the stored image's URI as EXTRA_STREAM, typed image/png.
        assertEquals(stored, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(picture.size() > 0);

        // a store that refuses the picture: nothing is sent
        FeedTest.RefusingStream refusing = new FeedTest.RefusingStream();
        // The next share writes to the URI ending in /2, where a FeedTest.RefusingStream is
        // registered. The test waits for its refused flag and then expects no share intent.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), refusing);
        menu(a, 1);
        await(() -> refusing.refused);
        assertNull(shadowOf(a).getNextStartedActivity());

        menu(a, 2);
        confirm();
        // The server records a post report as "flag <post id> <device>".
        String report = "flag " + post.getId() + " " + DEVICE;
        await(() -> server.reports().contains(report));
        assertEquals(Arrays.asList(report), server.reports());
    }

    @Test
    public void likeAndDislikeOnThePostScreenFollowTheServer() {
        ImageActivity a = openPost("#coffee");
        // Counts are taken from the feed item, before the screen's taps change them.
        int likes = post.getLikes(), dislikes = post.getDislikes();
        // colorSelect marks the reaction chosen, colornormal the other one.
        int select = ContextCompat.getColor(a, R.color.colorSelect), normal = ContextCompat.getColor(a, R.color.colornormal);

        a.likeImage.performClick();
        // Waits until likeImage is visible again after the tap; the count must then be one higher
        // and coloured as selected.
        await(() -> a.likeImage.getVisibility() == View.VISIBLE);
        assertEquals("" + (likes + 1), a.likeCountText.getText().toString());
        assertEquals(select, a.likeCountText.getCurrentTextColor());

        // Disliking switches the choice: the dislike count goes up one and takes colorSelect. The
        // like count returns to colornormal and is visible only if the post had likes to begin
        // with.
        a.dislikeImage.performClick();
        await(() -> a.dislikeImage.getVisibility() == View.VISIBLE);
        assertEquals("" + (dislikes + 1), a.dislikeCountText.getText().toString());
        assertEquals(select, a.dislikeCountText.getCurrentTextColor());
        assertEquals(normal, a.likeCountText.getCurrentTextColor());
        assertEquals(likes > 0, a.likeCountText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void hashTagViewHighlightsTagsAndMentionsAndReportsATap() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // trackAt turns on @mentions, and hashTagColor sets the span colour, here opaque red
        // (0xffff0000).
        HashTagView view = new HashTagView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.trackAt, "true").addAttribute(R.attr.hashTagColor, "#ff0000").build());
        view.setText("Hi #one and @two, #three!");
        Spanned text = (Spanned) view.getText();
        // Offset 3 is the '#' of "#one".
        assertEquals(0xffff0000, text.getSpans(3, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        // getHashTags returns tag names without '#', in text order.
        assertEquals(Arrays.asList("one", "three"), new HashTag().getHashTags(text));
        assertEquals(Arrays.asList("two"), new HashTag().getAtMentions(text));

        List<String> taps = new ArrayList<>();
        // The listener records the prefix character and the tag, so "@two" shows the mention was
        // reported; a tap on any other view records "other view".
        view.setOnHashTagClickListener((v, c, tag) -> taps.add(v == view ? c + tag : "other view"));
        // In "Hi #one and @two, #three!" offset 12 is the '@' of "@two", so this fires the
        // mention's ClickableSpan directly.
        text.getSpans(12, 13, ClickableSpan.class)[0].onClick(view);
        assertEquals(Arrays.asList("@two"), taps);

        HashTagView plain = new HashTagView(a, null); // @ untracked by default
        plain.setText("Hi @two #one");
        assertEquals(Arrays.asList("one"), new HashTag().getHashTags(plain.getText()));
        assertTrue(new HashTag().getAtMentions(plain.getText()).isEmpty());
    }

    @Test
    public void anOnlinePictureLandsOnTheCanvasAsStickerOrBackground() throws Exception {
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
        ViewGroup canvas = editor.get().findViewById(R.id.vg_canvas);
        // Canvas children before any picture is added; each pass adds one.
        int stickers = canvas.getChildCount();
        // The first pass picks a sticker and the second a background.
        for (boolean sticker : new boolean[]{true, false}) {
            ((ViewGroup) editor.get().findViewById(R.id.control_image)).getChildAt(2).performClick();
            ActivityController<CategoryActivity> categories = Robolectric.buildActivity(CategoryActivity.class,
                    started(editor.get(), CategoryActivity.class)).setup();
            CategoryActivity c = categories.get();
            RecyclerView grid = c.findViewById(R.id.recyclerview);
            // Seven items: two headers and five pictures. With a span of 3 for a header and 1 for
            // a picture, the headers sit at positions 0 and 4, which is what i % 4 == 0 checks.
            await(() -> grid.getAdapter().getItemCount() == 7);
            // Faces (3 pictures) then Bubbles (2): headers span the row and carry the name
            for (int i = 0; i < 7; i++)
                assertEquals(i % 4 == 0 ? 3 : 1, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(i));
            assertEquals("Bubbles", ((TextView) row(grid, 4)).getText().toString());
            SwipeRefreshLayout swipe = c.findViewById(R.id.swipe);
            assertFalse(swipe.isRefreshing());
            if (sticker) { // a swipe reloads the same categories
                // The refresh listener sits in the private mListener field, so it is read by
                // reflection and called as a pull would call it.
                Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
                refresh.setAccessible(true);
                // Refreshing is set first, as a pull does, so its clearing marks the reload as
                // done.
                swipe.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe)).onRefresh();
                await(() -> !swipe.isRefreshing());
                assertEquals(7, grid.getAdapter().getItemCount());
            }

            // Position 6 is a Bubbles picture; it opens ImagesActivity on that category, which has
            // two pictures.
            row(grid, 6).performClick();
            ActivityController<ImagesActivity> images = Robolectric.buildActivity(ImagesActivity.class,
                    started(c, ImagesActivity.class)).setup();
            RecyclerView pictures = images.get().findViewById(R.id.recyclerview);
            await(() -> pictures.findViewHolderForAdapterPosition(1) != null);
            assertEquals(2, pictures.getAdapter().getItemCount());
            // Ticking checkBackground before the pick asks for a background, so useImageUrl is
            // false on the second pass.
            if (!sticker) images.get().findViewById(R.id.checkBackground).performClick();
            row(pictures, 1).performClick();
            assertTrue(images.get().isFinishing());
            // The pick is handed back through EditorActivity's static pendingImageUrl and
            // useImageUrl, which the editor reads when it resumes.
            assertEquals(ApiConfig.baseUrl + "pictures/bubbles2.png", EditorActivity.pendingImageUrl);
            assertEquals(sticker, EditorActivity.useImageUrl);
            // Once ImagesActivity has finished, resuming CategoryActivity makes it finish as well.
            categories.pause().resume();
            assertTrue(c.isFinishing());

            ImageView background = editor.get().findViewById(R.id.background);
            // The background is cleared first, so a non-null drawable later proves the new picture
            // loaded.
            background.setImageDrawable(null);
            editor.pause().resume();
            if (sticker) {
                assertEquals(stickers + 1, canvas.getChildCount());
                assertTrue(canvas.getChildAt(stickers) instanceof StickerImageView);
            } else {
                await(() -> background.getDrawable() != null);
                assertNotNull(background.getDrawable());
                // The count stays at stickers + 1 because the first pass's sticker remains on the
                // canvas.
                assertEquals(stickers + 1, canvas.getChildCount());
            }
        }
    }

    @Test
    public void aGetSendsItsParametersInTheQuery() throws Exception {
        // Port 0 lets the system pick a free port. The handler echoes the raw query string back,
        // so the response shows exactly what the requester sent.
        HttpServer echo = HttpServer.create(new InetSocketAddress(0), 0);
        echo.createContext("/", x -> {
            // String.valueOf turns a missing query into "null", which would fail the final check.
            byte[] query = String.valueOf(x.getRequestURI().getQuery()).getBytes();
            x.sendResponseHeaders(200, query.length);
            x.getResponseBody().write(query);
            x.close();
        });
        echo.start();
        // An array lets the callbacks, which are inner-class code, store the answer.
        String[] answer = {null};
        ApiRequester requester = new ApiRequester(RuntimeEnvironment.getApplication());
        requester.setListener(new ApiRequester.RequestCallback() {
            @Override public void onResponse(String response, boolean fromCache) { answer[0] = response; }
            @Override public void onError(VolleyError error) { answer[0] = error.toString(); }
        });
        requester.get(Collections.singletonMap("category", "Faces"), "http://localhost:" + echo.getAddress().getPort() + "/mf_app_data/api.php");
        await(() -> answer[0] != null);
        echo.stop(0);
        // One parameter encodes as "name=value" with no other query text.
        assertEquals("category=Faces", answer[0]);
    }

    @Test
    public void categoriesWithoutAServerSayIt() {
        // The server is stopped before CategoryActivity starts loading, so its request fails.
        server.stop();
        CategoryActivity c = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no connection with server", ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the failure is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(((SwipeRefreshLayout) c.findViewById(R.id.swipe)).isRefreshing());
        // A new server is started so tearDown has one to stop.
        server = ComicServer.start(Paths.get("stubs/data"));
    }
}
