/*
 * Runnable tied to a HomeFragment whose run method has an empty body, so running it does nothing.
 */
package com.zenvino.mobile.activity.phone.fragment;

class HomeFragmentClosure5 implements Runnable {
    final  HomeFragment fragment;

    HomeFragmentClosure5(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
    }
}
