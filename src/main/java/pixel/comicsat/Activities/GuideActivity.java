/*
 * Shows a swipeable guide of five pages, with a dot indicator below that tracks the current page.
 * onCreate builds a pager adapter, attaches it to the ViewPager, and then binds the indicator to
 * that pager. The adapter makes one GuideFragment per position, passing a one-based page number
 * and label.
 */
package pixel.comicsat.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import me.relex.circleindicator.CircleIndicator;

import pixel.comic.R;
import pixel.comicsat.FragmentPager.GuideFragment;

public class GuideActivity extends AppCompatActivity {

    FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_guide);


        CircleIndicator defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
        final ViewPager guidePager = (ViewPager) findViewById(R.id.vpPager);

        // The adapter is set on the pager before the indicator is bound, so the indicator attaches
        // to a pager that already has its pages.
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());


        guidePager.setAdapter(pagerAdapter);
        defaultIndicator.setViewPager(guidePager);


    }

    /**
     * Static nested class, so it keeps no reference to the enclosing activity.
     */
    public static class GuidePagerAdapter extends FragmentPagerAdapter {
        /**
         * The count of 5 matches cases 0 to 4 in getItem; any other position falls to the default
         * branch and gets null.
         */
        private static int pageCount = 5;

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            GuideFragment frag;

            switch (position) {
                case 0:
                    // Positions are zero-based but page numbers are one-based: position 0 gives
                    // page 1 with the label "Page # 1".
                    frag = GuideFragment.newInstance(1, "Page # 1");
                    break;
                case 1:
                    frag = GuideFragment.newInstance(2, "Page # 2");
                    break;
                case 2:
                    frag = GuideFragment.newInstance(3, "Page # 3");
                    break;
                case 3:
                    frag =  GuideFragment.newInstance(4, "Page # 4");
                    break;
                case 4:
                    frag = GuideFragment.newInstance(5, "Page # 5");
                    break;
                default:
                    frag = null;
                    break;
            }


            return frag;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This title uses the zero-based position, so position 2 is titled "Page 2" while its
            // fragment is labelled "Page # 3".
            return "Page " + position;
        }
    }


}
