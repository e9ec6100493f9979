/*
 * setViewPager fills the inner TabStrip with one TextView per adapter page and listens to the
 * pager. Scroll callbacks pass the page and its fraction toward the next page both to the strip,
 * which draws the indicator, and to scrollToTab, which scrolls the row. Selection callbacks mark
 * the selected tab. The indicator colour comes per position from the TabColorizer, or is white
 * when none is set.
 */
package pixel.comicsat.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the pager's page titles. A tap on a tab
 * selects its page; the indicator under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The single child of this scroll view; every tab is added to it.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    /**
     * Updated from onPageScrollStateChanged, so onPageSelected can tell whether a scroll is still
     * moving.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width, so tabs with weights can fill it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When true, the tabs share the layout's width equally.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Redraws so the indicator picks up the new colours at once.
        tabStrip.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter, so the pager must have its adapter first.
     */
    public void setViewPager(ViewPager pager) {
        // Clears any tabs from an earlier call, so the row is not built twice.
        tabStrip.removeAllViews();
        viewPager = pager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 at this page toward 1 at the next.
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Placed here only when no scroll is in progress. Otherwise onPageScrolled keeps
                // placing the indicator.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    tabStrip.onViewPagerPageChanged(position, 0f);
                    scrollToTab(position, 0f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });

        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp in pixels. At density 2 that is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setPadding(padding, padding, padding, padding);
            // A final copy, so the anonymous listener can capture it.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager's own callbacks then move the indicator and the selection.
                    viewPager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives each tab an equal share. For example, two tabs in
                // 720 px get 360 px each.
                tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            } else {
                tabStrip.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // No callback reports the starting page, so the selection and the indicator are set
        // directly.
        selectTab(viewPager.getCurrentItem());
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Scrolls to the tab's left edge plus the passed fraction of its width. For example,
            // left 300, width 200 and offset 0.5 give 400. The scroll view keeps the result within
            // its content.
            scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
        }
    }

    /**
     * The tabs' row, which draws the indicator under the selected tab, sliding towards the next
     * tab while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {

        TabColorizer tabColorizer;
        private final Paint paint = new Paint();
        private final int thickness;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            // A 3 dp indicator height.
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int colorAt(int position) {
            return tabColorizer != null ? tabColorizer.getIndicatorColor(position) : Color.WHITE;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            // No child at that position, for example with no tabs yet, so no indicator is drawn.
            if (selected == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorAt(selectedPosition);
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Linear interpolation toward the next tab. For example, left 0, next left 360 and
                // offset 0.25 give 90.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                // The next tab's colour is weighted by the offset, so the colour shifts as the
                // indicator slides.
                color = blend(colorAt(selectedPosition + 1), color, selectionOffset);
            }
            paint.setColor(color);
            // A bar of thickness pixels along the bottom edge of the strip.
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }

        private static int blend(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            // Mixes each channel separately and truncates toward zero, and the result is fully
            // opaque. For example, red 255 and 0 at ratio 0.5 give 127.
            return Color.rgb((int) (Color.red(color1) * ratio + Color.red(color2) * inverse),
                    (int) (Color.green(color1) * ratio + Color.green(color2) * inverse),
                    (int) (Color.blue(color1) * ratio + Color.blue(color2) * inverse));
        }
    }
}
