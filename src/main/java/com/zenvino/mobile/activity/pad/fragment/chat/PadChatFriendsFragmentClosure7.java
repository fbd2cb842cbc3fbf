/*
 * Reloads the fragment's line data when run, but only when Tools.isAccessNetwork and
 * ZenvinoData.isLogin both report true; otherwise it does nothing.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

class PadChatFriendsFragmentClosure7
        implements Runnable
{
      final PadChatFriendsFragment fragment;

      PadChatFriendsFragmentClosure7(PadChatFriendsFragment chatFriendsFragment) {
        this.fragment = chatFriendsFragment;
      }

      public void run()
      {
        if ((Tools.isAccessNetwork(fragment.main)) && (ZenvinoData.isLogin(fragment.main)))
          fragment.initLineData();
      }
    }
