/*
 * Handler that redraws the home header from the shared lineDataMap when a message arrives. Each
 * call first resets the three total views to the default caption, suffix and "0". It then picks
 * one branch by scrollKeyStr: the weather branch fills and animates the weather row, and each
 * other key shows its stored total or falls back to descTitle. Keys the chain does not name keep
 * just the reset values. Any exception while updating is printed and swallowed.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvino.mobile.activity.phone.MainActivity;

/**
 * Built with the no-argument Handler constructor, so its messages are handled on the Looper of the
 * thread that creates it.
 */
class HomeFragmentClosure4 extends Handler {
    final  HomeFragment fragment;

    HomeFragmentClosure4(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // The reset runs first so that a branch finding no total, or an unmatched key, never
            // shows a stale count from a previous key.
            fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
            fragment.offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
            fragment.offTotalNumText.setText("0");

            // A visible weather row wins over the key: while it is showing, every other branch is
            // skipped even when scrollKeyStr names another section.
            if (fragment.scrollKeyStr.equals("weather") || fragment.weatherLineLayout.getVisibility() == View.VISIBLE)
            {
                // Only weather_min is checked. weather_max and weather_image are read as if they
                // were stored with it, and the weather loader does put all three together. Until
                // that data arrives, nothing in the row changes.
                if (HomeFragment.lineDataMap.containsKey("weather_min")) {
                    fragment.weatherMin.setText(HomeFragment.lineDataMap.get("weather_min") + "°C");
                    fragment.weatherMax.setText(HomeFragment.lineDataMap.get("weather_max") + "°C");
                    fragment.main.loadImageSys(HomeFragment.lineDataMap.get("weather_image"), fragment.otherSignImg);

                    // The row slides in with animright and replaces linearLayout3, then the icon
                    // plays animBig. This reruns on every message while the row is visible.
                    fragment.weatherLineLayout.startAnimation(fragment.animright);
                    fragment.linearLayout3.setVisibility(View.GONE);
                    fragment.weatherLineLayout.setVisibility(View.VISIBLE);
                    fragment.otherSignImg.startAnimation(fragment.animBig);
                }
            }
            else if (fragment.scrollKeyStr.equals("news")) {
                // With no total yet, only the caption switches to descTitle, so the suffix and "0"
                // from the reset stay on screen.
                if (!HomeFragment.lineDataMap.containsKey("news_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
                    // Each following branch repeats this pattern with its own key. Note that
                    // parking reads park_total, not parking_total.
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("news_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("webcam")) {
                if (!HomeFragment.lineDataMap.containsKey("webcam_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("webcam_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("action")) {
                if (!HomeFragment.lineDataMap.containsKey("action_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("action_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("parking")) {
                if (!HomeFragment.lineDataMap.containsKey("park_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("park_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("pistes")) {
                if (!HomeFragment.lineDataMap.containsKey("pistes_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("pistes_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("remon")) {
                if (!HomeFragment.lineDataMap.containsKey("remon_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_api_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("remon_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("postcard")) {
                if (!HomeFragment.lineDataMap.containsKey("postcard_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    // Postcard, challenge and mountain each use their own suffix instead of the
                    // generic api count end.
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_postcard_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("postcard_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("challenge")) {
                if (!HomeFragment.lineDataMap.containsKey("challenge_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    // Example: after the challenge loader stores "5" from a five-entry list, this
                    // branch shows the generic caption, the challenge suffix and 5.
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_challenge_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("challenge_total"));
                }
            }
            else if (fragment.scrollKeyStr.equals("mountain")) {
                if (!HomeFragment.lineDataMap.containsKey("mountain_total")) {
                    fragment.offTotalText.setText(fragment.descTitle);
                } else {
                    fragment.offTotalText.setText(MainActivity.MC_HOME_title_api_count_start);
                    fragment.offTotalResult.setText(MainActivity.MC_HOME_title_mountain_count_end);
                    fragment.offTotalNumText.setText((CharSequence) HomeFragment.lineDataMap.get("mountain_total"));
                }
            }
        } catch (Exception e) {
            // Failures such as a null view or a null scrollKeyStr are only printed, and the header
            // stays as far as the update got.
            e.printStackTrace();
        }
    }
}
