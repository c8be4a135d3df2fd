package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo viewer's pager. It keeps the page view in use, the page that a touch starts on, in
 * currentPageView; the viewers clear it when another page is selected.
 */
public class PhotoViewPager extends ViewPager {

    View currentPageView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (currentPageView == null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() + getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                if (x >= page.getLeft() && x < page.getRight()) {
                    currentPageView = page;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
