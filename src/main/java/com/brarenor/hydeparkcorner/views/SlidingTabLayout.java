/*
 * Shows a horizontally scrolling row of tabs bound to a ViewPager. setViewPager clears the strip,
 * registers an internal page listener and builds one tab per adapter page, so setCustomTabView and
 * setDistributeEvenly must be called before it. While pages move, the internal listener passes the
 * position and fraction to the nested SlidingTabStrip, which draws a coloured underline sliding
 * between tabs; it also scrolls the row to keep the current tab in view and forwards every
 * callback to the listener given to setOnPageChangeListener.
 */
package com.brarenor.hydeparkcorner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * Gap left before the current tab when scrolling: 24dp, so 48 pixels at density 2.
     */
    private final int titleOffset;
    private final SlidingTabStrip tabStrip;

    /**
     * Zero means no custom layout, and the default TextView tab is used.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs take less room, which even
        // distribution relies on.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * The stored listener is called after this layout's own handling; it is not registered on the
     * pager itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears tabs first so rebinding, or passing null, leaves no stale tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Added rather than set, so other page listeners on the pager keep working.
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setAllCaps(true);
        // 16dp padding on all sides, converted with the screen density.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is found by identity among the strip's children, which match adapter
                // pages in order.
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        };

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabViewLayoutId != 0) {
                // Inflated with the strip as parent but not attached, so it gets LinearLayout
                // params that the even-distribution step can cast.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // If the custom layout lacks the text id, a layout whose root is a TextView still gets
            // the title; otherwise no title is set.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                // Zero width with weight 1 makes all tabs share the strip width equally.
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }

            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
            // Marks the tab for the page already shown so its selected-state styling applies from
            // the start.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Tabs may have been built before attachment, so the row scrolls now to bring the
            // current tab into view.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Positions outside the built tabs are ignored.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Keeps titleOffset before every tab but the first one at rest. With tab left 300,
            // offset 0 and titleOffset 48, the row scrolls to 252; tab 0 at rest scrolls to its
            // own left edge.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // The swipe fraction becomes pixels of the current tab: half way through a 200-pixel
            // tab adds 100.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so onPageSelected can tell a settled selection from one made during a
            // drag.
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only when idle, as with a jump via setCurrentItem; during a drag or settle
            // onPageScrolled already moves the indicator and the scroll.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Exactly one tab ends up selected when the position is in range.
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private static class SlidingTabStrip extends LinearLayout {

        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

        private final int selectedIndicatorThickness;
        private final Paint selectedIndicatorPaint = new Paint();
        /**
         * Colours cycle by tab index; the array must be non-empty because its length is the
         * modulus.
         */
        private int[] indicatorColors = new int[]{DEFAULT_SELECTED_INDICATOR_COLOR};

        private int selectedPosition;
        private float selectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it back on so the indicator is
            // painted.
            setWillNotDraw(false);
            selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setSelectedIndicatorColors(int... colors) {
            indicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int getIndicatorColor(int position) {
            // With two colours, tab 3 uses index 3 % 2 = 1.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            // Skips drawing until tabs exist and the stored position is within them.
            if (childCount > 0 && selectedPosition < childCount) {
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = getIndicatorColor(selectedPosition);

                if (selectionOffset > 0f && selectedPosition < (childCount - 1)) {
                    int nextColor = getIndicatorColor(selectedPosition + 1);
                    if (color != nextColor) {
                        // The next colour is passed first, so offset 0 gives the current colour
                        // and offset 1 the next.
                        color = blendColors(nextColor, color, selectionOffset);
                    }
                    View nextTitle = getChildAt(selectedPosition + 1);
                    // Linear interpolation of edges: with offset 0.25, current tab 0 to 100 and
                    // next tab 100 to 250, left becomes 25 and right (int) 137.5 = 137.
                    left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
                }

                selectedIndicatorPaint.setColor(color);
                // The indicator runs along the bottom edge, 3dp thick.
                canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
            }
        }

        private static int blendColors(int color1, int color2, float ratio) {
            final float inverseRation = 1f - ratio;
            // The unsigned shift keeps alpha from sign extending; the other channels are masked to
            // 8 bits. Each channel is color1 * ratio + color2 * (1 - ratio): ratio 0.25 mixing 0
            // and 255 gives 191.25, truncated to 191.
            float a = ((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverseRation;
            float r = ((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverseRation;
            float g = ((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverseRation;
            float b = (color1 & 0xff) * ratio + (color2 & 0xff) * inverseRation;
            return ((int) a << 24) | ((int) r << 16) | ((int) g << 8) | (int) b;
        }
    }
}
