/*
 * Serves a list of fragments to a ViewPager through FragmentPagerAdapter, so page order and count
 * follow the list as passed in.
 */
package cn.ralvonex.bbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentListPagerAdapter extends FragmentPagerAdapter {
	private List mFragments;

	public FragmentListPagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * Keeps the default behaviour, which leaves existing pages where they are on
	 * notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object obj) {
		return super.getItemPosition(obj);
	}
}
