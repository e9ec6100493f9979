/*
 * Robolectric tests of the app's first start. While the first-run flag is set, launching
 * Main2Activity forwards to GuideActivity, whose slides offer skip or start; either one ends the
 * guide and clears the flag. Once the flag is clear, a launch shows the sign-up dialog instead.
 * That dialog needs ticked terms and an accepted nickname before it records the user in Firebase
 * and closes. Each test starts the app through launch(), which builds Main2Activity and drains the
 * main looper with idle(). PrefsStore carries the first-run and registered flags from one screen
 * to the next.
 */
package pixel.comicsat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pixel.comic.R;
import pixel.comicsat.Activities.GuideActivity;
import pixel.comicsat.Activities.Main2Activity;
import pixel.comicsat.Dialoge.User;
import pixel.comicsat.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Builds Main2Activity from the same ACTION_MAIN plus CATEGORY_LAUNCHER intent a tap on the
     * app icon sends, and runs it through setup (create, start, resume, visible).
     */
    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class);
        Activity a = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // Redirects, dialogs and callbacks posted while the activity starts only run here, so
        // callers can assert on them right after launch() returns.
        idle();
        return a;
    }

    /**
     * Runs the tasks already due on the paused main looper, without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsTheGuideAndStartOrSkipEndsIt() {
        Activity main = launch();
        // With no stored preference, Main2Activity treats the start as a first run, so it starts
        // the guide and finishes itself.
        Intent toGuide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(main.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpPager);
        // The indicator draws one dot per page, so five children means five guide slides.
        assertEquals(5, ((CircleIndicator) guide.findViewById(R.id.indicator)).getChildCount());
        for (int slide = 1; slide <= 5; slide++) {
            pager.setCurrentItem(slide - 1, false);
            idle();
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
            // which gives the current slide's fragment without reaching into the adapter.
            View page = guide.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + (slide - 1)).getView();
            ImageView skip = page.findViewById(R.id.btnskip), start = page.findViewById(R.id.btn_start);
            // Skip shows only on slides 2 to 4 and start only on slide 5, so slide 1 has nothing
            // to tap and is passed over below.
            assertEquals("skip on slide " + slide, slide >= 2 && slide <= 4, skip.getVisibility() == View.VISIBLE);
            assertEquals("start on slide " + slide, slide == 5, start.getVisibility() == View.VISIBLE);
            if (slide == 1) continue;
            // Each tap clears the flag, so it is set again before every tap; without this only the
            // first tap would prove that skip or start clears it.
            new PrefsStore(guide).setFirstRun(true);
            (slide == 5 ? start : skip).performClick();
            assertEquals(Main2Activity.class.getName(),
                    shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.isFinishing());
            assertFalse(new PrefsStore(guide).getFirstRun());
        }

        // With the flag now clear, a second launch stays on Main2Activity; it may start some other
        // screen, but never the guide.
        Activity again = launch();
        assertFalse(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertTrue(next == null || !GuideActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void signUpNeedsTermsAndANicknameThenRecordsTheUser() {
        // Robolectric has no ANDROID_ID of its own, so a fixed one is stored; the recorded user's
        // iduser is checked against it below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-firstrun");
        // Clearing the flag skips the guide, so Main2Activity goes straight to the sign-up dialog.
        new PrefsStore(RuntimeEnvironment.getApplication()).setFirstRun(false);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CheckBox terms = dialog.findViewById(R.id.checkBox);
        EditText nickname = dialog.findViewById(R.id.nickname);
        // R.id.current is the dialog's OK control.
        View ok = dialog.findViewById(R.id.current);

        // nanoTime keeps the nickname unique, so the users query below matches only this sign-up
        // even if the database holds earlier records.
        String nick = "firstrun" + System.nanoTime();
        nickname.setText(nick);
        ok.performClick();
        idle();
        // Unticked terms are refused first, even with a valid nickname.
        assertTrue(ShadowToast.showedToast("Please accept terms and conditions"));

        ShadowToast.reset();
        terms.setChecked(true);
        // A one-letter nickname is refused silently: neither toast appears, the dialog stays open
        // and registered stays false.
        nickname.setText("x");
        ok.performClick();
        idle();
        assertFalse(ShadowToast.showedToast("Please accept terms and conditions") || ShadowToast.showedToast("Done"));
        assertTrue(dialog.isShowing());
        assertFalse(new PrefsStore(dialog.getContext()).getRegistered());

        nickname.setText(nick);
        ok.performClick();
        // Registration goes through Firebase asynchronously, so the looper is drained up to 50
        // times until "Done" appears.
        for (int i = 0; i < 50 && !ShadowToast.showedToast("Done"); i++) idle();
        assertTrue(ShadowToast.showedToast("Done"));
        assertFalse(dialog.isShowing());
        assertEquals(nick, FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

        final List<User> found = new ArrayList<>();
        // Queries the users node by nicName; the listener fills found once idle() lets the answer
        // arrive.
        FirebaseDatabase.getInstance().getReference("users").orderByChild("nicName").equalTo(nick)
                .addValueEventListener(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot s) {
                        for (DataSnapshot c : s.getChildren()) found.add(c.getValue(User.class));
                    }
                    @Override public void onCancelled(DatabaseError e) { }
                });
        idle();
        assertEquals(1, found.size());
        assertEquals("device-firstrun", found.get(0).iduser);
        // The stored record ties this device's id to the signed-in Firebase uid.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), found.get(0).uid);

        // A registered user gets no new dialog, so the latest dialog is still the one from this
        // sign-up.
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
