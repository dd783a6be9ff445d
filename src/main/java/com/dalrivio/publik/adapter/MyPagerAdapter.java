/*
 * Pager over a fixed list of fragments given at construction; titles are looked up by the same
 * index, so titles needs at least as many entries as pages.
 */
package com.dalrivio.publik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages with tab titles. */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private final String[] mTitles;
    private final ArrayList<Fragment> mPages;

    public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> pages) {
        // Only the visible page is moved to resumed; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = titles;
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) { return mPages.get(position); }

    @Override
    public int getCount() { return mPages.size(); }

    @Override
    public CharSequence getPageTitle(int position) { return mTitles[position]; }
}
