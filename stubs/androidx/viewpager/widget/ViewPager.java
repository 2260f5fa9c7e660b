// Stand-in for androidx.viewpager.widget.ViewPager: one page at a time, swiped sideways.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int current = -1;
    private Object page;
    private float downX;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = -1;
        show(0);
    }

    public void setCurrentItem(int item) {
        show(item);
    }

    public int getCurrentItem() {
        return current;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void show(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) return;
        // Only one page is kept, and the old one is destroyed first; the real ViewPager also keeps
        // one page on each side by default.
        if (page != null) adapter.destroyItem(this, current, page);
        current = item;
        page = adapter.instantiateItem(this, item);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This takes every touch away from the pages' children; the real ViewPager intercepts only
        // once a sideways drag starts.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f) show(current + (dx < 0 ? 1 : -1));
            else performClick();
        }
        return true;
    }
}
