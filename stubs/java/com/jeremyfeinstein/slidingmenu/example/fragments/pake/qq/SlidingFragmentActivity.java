/*
 * A small replacement for SlidingFragmentActivity of the vendored SlidingMenu library
 * (com.jeremyfeinstein.slidingmenu.example.fragments.pake.qq), which is not served by a package registry.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments.pake.qq;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.example.fragments.pake.SlidingMenu;

/**
 * FragmentActivity whose window is a SlidingMenu: setContentView fills the content,
 * setBehindContentView the menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;
	private boolean attached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	/** Sets the content (above the menu). */
	@Override
	public void setContentView(int layoutResID) {
		attach();
		slidingMenu.getContent().removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getContent(), true);
	}

	/** Sets the menu (behind the content). */
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	/** Sets the menu (behind the content). */
	public void setBehindContentView(View view) {
		attach();
		slidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	private void attach() {
		if (!attached) {
			super.setContentView(slidingMenu);
			attached = true;
		}
	}
}
