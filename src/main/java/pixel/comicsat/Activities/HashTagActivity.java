/*
 * Shows posts for one hashtag in two swipeable tabs, POPULAR and RECENT. The hashtag arrives as
 * the "hash" intent extra; it becomes the action bar title and goes to the pager adapter that
 * builds each tab's content. Every touch passes through a zoom helper before normal dispatch.
 * While an image is being zoomed, its scale type is switched and then restored afterwards. The up
 * arrow closes the activity.
 */
package pixel.comicsat.Activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import pixel.comic.R;
import pixel.comicsat.FragmentPager.FeedPagerAdapter;
import pixel.comicsat.View.SlidingTabLayout;

public class HashTagActivity extends AppCompatActivity {

        FeedPagerAdapter pagerAdapter;
        ViewPager pager;
        SlidingTabLayout tabs;
        com.zoom.image.ZoomHelper imageZoomHelper;


        /**
         * Short-circuit: when the zoom helper consumes the event, the usual view dispatch is
         * skipped entirely.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent e) {
            return imageZoomHelper.onDispatchTouchEvent(e) || super.dispatchTouchEvent(e);
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_hashtag);

            // Created right after the content view is set, because dispatchTouchEvent calls it on
            // every touch.
            imageZoomHelper = new com.zoom.image.ZoomHelper(this);

            Bundle extras = getIntent().getExtras();


            // The title is set only when extras exist and carry a non-null "hash"; otherwise the
            // action bar keeps its default title.
            if (extras != null)
                if (extras.getString("hash") != null)
                    getSupportActionBar().setTitle(extras.getString("hash"));


            // The up arrow enabled here is handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);


            // The titles array and numOfTabs both hold 2, so tab 0 is POPULAR and tab 1 is RECENT.
            CharSequence[] titles;
            titles = new CharSequence[2];
            titles[0] = "POPULAR";
            titles[1] = "RECENT";
            int numOfTabs = 2;

            // With no extras, a null hashtag is passed to the adapter.
            pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager(), extras != null ? extras.getString("hash") : null, titles, numOfTabs);

            pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);

            tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            tabs.setDistributeEvenly(true);

            // Setting Custom Color for the Scroll bar indicator of the Tab View
            tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                // The same accent color is returned for every position, so all tabs share one
                // indicator color.
                @Override
                public int getIndicatorColor(int position) {
                    return getResources().getColor(R.color.colorAccent2);
                }
            });


            // The tabs are bound after the pager has its adapter, so they can read the page titles
            // from it.
            tabs.setViewPager(pager);

            // While zoomed, CENTER_INSIDE shows the whole image; on end, CENTER_CROP is restored.
            // Views that are not ImageViews are only logged.
            imageZoomHelper.addOnZoomListener(new com.zoom.image.ZoomHelper.OnZoomListener() {
                @Override
                public void onZoomStarted(View view) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        Log.e("imageZoomHelper", "ImageView");
                    }
                    Log.e("imageZoomHelper", "onImageZoomStarted");
                }

                @Override
                public void onZoomEnded(View view) {
                    Log.e("imageZoomHelper", "onImageZoomEnded");

                    if (view instanceof ImageView) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Log.e("imageZoomHelper", "ImageView");
                    }
                }
            });
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the home item has an action: it finishes the activity, returning to the previous
        // screen.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }

        // True is returned for every item, so each selection counts as handled, even one with no
        // action.
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
