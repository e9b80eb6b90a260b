/*
 * Supplies a fixed number of pager pages, all of the same fragment kind. The index given at
 * construction picks the kind: 0 gives FreeMusicListFragment, anything else gives
 * MusicListFragment. The page position is ignored.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.quarevex.FreeMusicListFragment;
import com.quarevex.MusicListFragment;

public class ViewPagerAudioAdapter extends FragmentStatePagerAdapter {
    //Integer that holds the number of tabs.
    int NumbOfTabs;
    int index = 0;
    Context mContext;

    /**
     * With this constructor NumbOfTabs stays 0, so getCount reports no pages, and mContext stays
     * null.
     */
    public ViewPagerAudioAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAudioAdapter(FragmentManager fm, int numbOfTabs, Context mContext, int index) {
        super(fm);
        this.mContext = mContext;
        this.index = index;
        this.NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment instance; the state adapter keeps and restores pages
        // around it.
        switch (index) {
            case 0:
                return new FreeMusicListFragment(mContext);
            default:
                return new MusicListFragment(mContext);
        }


    }

    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // No tab titles are supplied.
        return null;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }


}
