// Stand-in for the androidx ViewPager's page adapter type (obfuscated androidx.p.a), used by androidx.p.a.d.
package androidx.p.a;

import android.view.ViewGroup;

public abstract class a {
    public abstract int getCount();

    /** Makes the page at position, adds it to the container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object page);
}
