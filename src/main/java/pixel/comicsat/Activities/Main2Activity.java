/*
 * Builds the two-tab feed screen, unless a first run sends the user to the guide instead. The
 * order of steps in onCreate matters: the zoom helper is created before the first-run check, the
 * pager gets its adapter before the tab row is attached, and the terms dialog is shown last. The
 * zoom helper sees every touch before the views do. Its listener switches an image's scale type
 * while that image is zoomed.
 */
package pixel.comicsat.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import pixel.comic.R;
import pixel.comicsat.Dialoge.AcceptDialoge;
import pixel.comicsat.FragmentPager.FeedPagerAdapter;
import pixel.comicsat.View.SlidingTabLayout;
import pixel.comicsat.util.PrefsStore;

/**
 * The launcher. A first run goes to the guide; otherwise the community feed shows in POPULAR and
 * RECENT tabs, with the terms dialog on top until the user has signed up.
 */
public class Main2Activity extends AppCompatActivity {

    FeedPagerAdapter pagerAdapter;
    ViewPager pager;
    SlidingTabLayout tabs;
    com.zoom.image.ZoomHelper imageZoomHelper;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The zoom helper sees every touch first, as in HashTagActivity.
        return imageZoomHelper.onDispatchTouchEvent(e) || super.dispatchTouchEvent(e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first-run return, so dispatchTouchEvent never meets a null helper,
        // even while a finishing activity still receives touches.
        imageZoomHelper = new com.zoom.image.ZoomHelper(this);

        PrefsStore prefsStore = new PrefsStore(this);
        // The guide ends the first run and opens this activity again.
        if (prefsStore.getFirstRun()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            // Without this return the rest of onCreate would run with no content view set, and
            // findViewById would give null.
            return;
        }

        setContentView(R.layout.activity_hashtag);

        CharSequence[] titles;
        titles = new CharSequence[2];
        titles[0] = "POPULAR";
        titles[1] = "RECENT";
        // Kept equal to titles.length, since the adapter receives both values.
        int numOfTabs = 2;

        pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager(), titles, numOfTabs);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Must come before setViewPager, which reads this flag only while it builds the tabs.
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same colour for every position, so the blend while sliding between tabs
                // shows no colour change.
                return getResources().getColor(R.color.colorAccent2);
            }
        });
        // Called after pager.setAdapter, because setViewPager reads the tab count and titles from
        // the adapter.
        tabs.setViewPager(pager);

        imageZoomHelper.addOnZoomListener(new com.zoom.image.ZoomHelper.OnZoomListener() {
            @Override
            public void onZoomStarted(View view) {
                // CENTER_INSIDE shows the whole image while it is zoomed. CENTER_CROP is put back
                // when the zoom ends.
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }

            @Override
            public void onZoomEnded(View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        });

        // The dialog cannot be dismissed; only signing up closes it.
        if (!prefsStore.getRegistered()) {
            new AcceptDialoge(this).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item opens the editor, which produces the bitmap that is later saved or shared.
        if (item.getItemId() == R.id.add) {
            startActivity(new Intent(this, EditorActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
