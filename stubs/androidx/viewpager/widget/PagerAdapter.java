// Stand-in for androidx.viewpager.widget.PagerAdapter, the page adapter of ViewPager.
package androidx.viewpager.widget;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Makes the page at position, adds it to the container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object page);
}
