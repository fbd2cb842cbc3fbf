/*
 * Reacts to the slip switch by flagging the contact list as changed and storing "1" when checked
 * or "0" when unchecked in the local friend table, then calls requestServer.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.view.View;

import com.zenvino.mobile.common.view.SlipButton;

class PadChatFriendsFragmentClosure8
        implements SlipButton.OnChangedListener
{
      final PadChatFriendsFragment fragment;

      PadChatFriendsFragmentClosure8(PadChatFriendsFragment chatFriendsFragment) {
        this.fragment = chatFriendsFragment;
      }

      public void OnChanged(boolean CheckState, View v)
      {
        ChatContactFragment.isChangeData = true;
        // PadChatFriendsFragmentClosure3 skips its local delete of the friend and messages once
        // this is true.
        fragment.blackBtnIsMove = true;
        if (CheckState)
          PadChatFriendsFragment.db.updateFriendUserBlack(fragment.userId, "1");
        else {
          PadChatFriendsFragment.db.updateFriendUserBlack(fragment.userId, "0");
        }
        fragment.requestServer();
      }
    }
