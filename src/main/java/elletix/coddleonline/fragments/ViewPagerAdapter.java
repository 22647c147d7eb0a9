/*
 * Pages over two parallel collections given by the caller: page n shows fragment n under title n.
 * Both are kept as given, not copied.
 */
package elletix.coddleonline.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments, titled by the matching entry of titles.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] titles;
    private final ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, since getCount follows fragments;
        // otherwise this index goes out of bounds.
        return titles[position];
    }
}
