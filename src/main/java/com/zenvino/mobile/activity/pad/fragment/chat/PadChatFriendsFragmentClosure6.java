/*
 * Stops the main activity's loading indicator when run, holding nothing but the fragment
 * reference.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

class PadChatFriendsFragmentClosure6
        implements Runnable
{
      final PadChatFriendsFragment fragment;

      PadChatFriendsFragmentClosure6(PadChatFriendsFragment chatFriendsFragment) {
        this.fragment = chatFriendsFragment;
      }

      public void run()
      {
        fragment.main.stopLoading();
      }
    }
