/*
 * A WebView that adds canScrollHor, which reports whether its page can still scroll left or right.
 * Code around the view can use this to decide who handles a horizontal drag. The answer comes from
 * the view's own horizontal scroll offset, range and extent.
 */
package com.jalvonex.student.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.webkit.WebView;

import com.jalvonex.student.utils.L;

public class CanHorScrollWebView extends WebView {
    private float xDistance, yDistance, mLastMotionX, mLastMotionY;
    private ViewParent parent;
    private boolean mIsBeingDragged = true;

    public CanHorScrollWebView(Context context) {
        super(context);
    }

    public CanHorScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanHorScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CanHorScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CanHorScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Whether the view can scroll horizontally in given direction or not.
     * @param direction Negative to check scrolling left, positive to check scrolling right.
     * @return A boolean value whether the view can scroll in given direction.
     */
    public boolean canScrollHor(int direction) {
        L.d("CanHorScrollWebView","CanHorScrollWebView 's computeHorizontalScrollOffset() == " + computeHorizontalScrollOffset());
        L.d("CanHorScrollWebView","CanHorScrollWebView 's computeHorizontalScrollRange() == " + computeHorizontalScrollRange());
        L.d("CanHorScrollWebView","CanHorScrollWebView 's computeHorizontalScrollExtent() == " + computeHorizontalScrollExtent());
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // range is how far the content can move: total width minus visible width. Content that
        // fits exactly gives 0, so neither direction can scroll.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // A direction of 0 is treated as right. The -1 counts the last pixel as the end: with
            // a scroll range of 1000 and an extent of 400, an offset of 599 returns false.
            return offset < range - 1;
        }
    }
}
