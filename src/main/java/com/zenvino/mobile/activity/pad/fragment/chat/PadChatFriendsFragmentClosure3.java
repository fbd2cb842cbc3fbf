/*
 * Handles the server reply posted after the fragment's request. On success it flags the list
 * matching the fragment's sourceType and newFirends as changed and shows a centred toast. It then
 * hides the greeting layout, clears isSendStatus, and for some combinations posts an empty message
 * to one of the fragment's follow-up handlers (PadChatFriendsFragmentClosure4 and Closure5 show
 * the kind of work those do). On failure it stops loading and shows the bundle's message.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.view.View;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.zenvino.mobile.activity.pad.PadMainActivity;

class PadChatFriendsFragmentClosure3 extends Handler
    {
      final PadChatFriendsFragment fragment;

      PadChatFriendsFragmentClosure3(PadChatFriendsFragment chatFriendsFragment) {
        this.fragment = chatFriendsFragment;
      }

      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        Bundle ndata = msg.getData();
        boolean flag = ndata.getBoolean("flag");
        String message = ndata.getString("message");
        if (flag)
        {
          if (fragment.sourceType == 1)
          {
            ChatContactFragment.isChangeData = true;
            // blackBtnIsMove is set by the switch listener in PadChatFriendsFragmentClosure8. Once
            // it is true, the local friend row and its messages are kept instead of deleted.
            if (!fragment.blackBtnIsMove){
              try{
				PadChatFriendsFragment.db.delFriendUser(fragment.userId);
				PadChatFriendsFragment.db.deleteMsg(fragment.friendName);
              }catch(Exception e){
            	  e.printStackTrace();
              }
            }
          }
          else if ((fragment.sourceType == 6 && fragment.newFirends == 2) || fragment.sourceType == 5){
            ChatDiscoverListViewFragment.isChangeData = true;
          }
          Toast toast = Toast.makeText(fragment.main, PadMainActivity.MC_CHAT_friend_ask_success, Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();

          fragment.greetLayout.setVisibility(View.GONE);
          fragment.greetLayout.startAnimation(fragment.animOut);
          fragment.isSendStatus = false;

          // The two checks are independent. sourceType 6 with newFirends 1 triggers
          // sendNewUserMsgHeader, while newFirends 3 triggers sendNotifyUserMsgHeader whatever
          // sourceType is.
          if ((fragment.sourceType == 6) && (fragment.newFirends == 1))
            try{
              fragment.sendNewUserMsgHeader.sendMessage(new Message());
            }catch(Exception e){
            	e.printStackTrace();
            }
          if (fragment.newFirends == 3){
        	  try{
        		  fragment.sendNotifyUserMsgHeader.sendMessage(new Message());
        	  }catch(Exception e){
        		  e.printStackTrace();
        	  } 
          }
        }
        else
        {
            fragment.main.stopLoading();
            fragment.main.sendAlertMessage(message);
        }
      }
    }
