/*
 * Supplies the pages of a tab pager, building each page's fragment on demand. Without a tag every
 * page is a community feed page; with a tag every page is a tag-filtered page for that tag. The
 * caller fixes the page count and titles, so titles must hold at least count entries, or
 * getPageTitle throws for the later positions.
 */
package pixel.comicsat.FragmentPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class FeedPagerAdapter extends FragmentStatePagerAdapter {

    int count;
    String hashTag = "";
    boolean feedMode = true;

    public FeedPagerAdapter(FragmentManager fragmentManager ,String hashTag , CharSequence[] titles,int count) {
        super(fragmentManager);
        // Passing a tag switches every page to the tag fragment, while the other constructor
        // leaves feedMode true.
        feedMode=false;
        this.hashTag=hashTag;
        this.titles = titles;
        this.count=count;
    }
    public FeedPagerAdapter(FragmentManager fragmentManager , CharSequence[] titles,int count) {
        super(fragmentManager);
        this.titles = titles;
        this.count=count;
    }

    CharSequence[] titles;


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int i) {
        // Both modes put popular at tab 0 and latest elsewhere.
        if (feedMode){
            return i== 0?FragmentFeed.newInstance(true):FragmentFeed.newInstance(false);
        }else
            return i== 0?FragmentHashTag.newInstance(true,hashTag):FragmentHashTag.newInstance(false,hashTag);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
