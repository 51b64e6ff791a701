package cn.ralvonex.bbs.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Pager adapter backed by a list supplied by the caller. Every element must be a Fragment.
 */
public final class FragmentListPagerAdapter extends android.support.v4.app.p {
	private List mFragments;

	public FragmentListPagerAdapter(android.support.v4.app.i fm, List fragments) {
		super(fm);
		mFragments = fragments;
	}

	/**
	 * Returns the fragment at position. An out-of-range position throws from List.get.
	 */
	@Override
	public Fragment a(int position) {
		return (Fragment) mFragments.get(position);
	}

	/**
	 * The page count always equals the list size.
	 */
	@Override
	public int b() {
		return mFragments.size();
	}

	@Override
	public int c(Object obj) {
		return super.c(obj);
	}
}
