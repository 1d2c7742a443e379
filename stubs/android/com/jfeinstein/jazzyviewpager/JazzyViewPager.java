// Stand-in for the JazzyViewPager library: a ViewPager that animates the two pages on screen while
// it scrolls. The adapters register each page object by position; the pager finds the page views
// through them.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        Tablet,
        ZoomIn
    }

    private static final float TABLET_ANGLE = 30f;

    private static final float ZOOM_MIN_SCALE = 0.5f;

    private TransitionEffect effect = TransitionEffect.Standard;

    private boolean fadeEnabled = false;

    private final SparseArray<Object> objects = new SparseArray<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // The left page moves from 0 to -1 and the right one from 1 to 0 as offset goes 0 to 1.
        transform(findViewForPosition(position), -offset);
        transform(findViewForPosition(position + 1), 1 - offset);
    }

    /** The child view that shows the object registered for position, or null. */
    private View findViewForPosition(int position) {
        Object obj = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    /** Applies the effect to a page at pagePosition (-1 left of screen, 0 on it, 1 right). */
    private void transform(View page, float pagePosition) {
        if (page == null) {
            return;
        }
        float distance = Math.abs(pagePosition);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        switch (effect) {
            case Tablet:
                page.setRotationY(TABLET_ANGLE * pagePosition);
                break;
            case ZoomIn:
                float scale = 1 - (1 - ZOOM_MIN_SCALE) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            default:
                break;
        }
        page.setAlpha(fadeEnabled ? 1 - distance : 1f);
    }
}
