/*
 * Serves ViewPager pages straight from the owner's views list. Each position maps to the view at
 * the same index, which is added on instantiation, removed on destroy, and returned as its own
 * page key.
 */
package com.zenvino.mobile.activity.pad;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPagerIndicator 的页面适配器
 *
 */
class ViewPagerIndicatorAdapter extends PagerAdapter {

	final ViewPagerIndicator owner;
	
	ViewPagerIndicatorAdapter(ViewPagerIndicator viewPagerIndicatorActivity) {
		this.owner = viewPagerIndicatorActivity;
	}

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(owner.views.get(position));
	}

	@Override
	public int getCount() {
		// A null list reports zero pages, so the pager shows nothing.
		return owner.views == null ? 0 : owner.views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
    	View v = owner.views.get(position);  
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(v);  
        return owner.views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A plain identity check works because instantiateItem returns the view itself as the key.
		return arg0 == arg1;
	}
}
