/*
 * Handles clicks on the chat room fragment's controls. The image button shows a dimmed backdrop
 * and slides in an image-source picker, while cancel hides both. The two source buttons hide the
 * picker and start photo handling with a source type. The send button adds the typed text to the
 * shared static message list and stores it with addMessageToSqlite. It then sends the text to the
 * friend as a JSON body over the XMPP connection and also passes it to ChatUtil.postMsgToServer.
 * All state read or changed here lives on the fragment passed to the constructor.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.view.View;

import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.common.data.chat.ChatUtil;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.service.ClientConServer;
import com.zenvino.mobile.tools.Tools;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * One listener instance serves several buttons and tells them apart by comparing the clicked view
 * with the fragment's fields.
 */
class PadChatRoomFragmentClosure3 implements View.OnClickListener {
   final PadChatRoomFragment fragment;

   PadChatRoomFragmentClosure3(PadChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      // The backdrop is shown at 30% opacity behind the picker, which is animated in with aninUp.
      if(v == this.fragment.mSendImg) {
         this.fragment.backView.setVisibility(View.VISIBLE);
         this.fragment.backView.setAlpha(0.3F);
         this.fragment.selectImageLayout.setVisibility(View.VISIBLE);
         this.fragment.selectImageLayout.setAnimation(this.fragment.aninUp);
      } else if(v == this.fragment.cancelSelectBtn) {
         this.fragment.backView.setVisibility(View.GONE);
         this.fragment.selectImageLayout.setVisibility(View.GONE);
         this.fragment.selectImageLayout.setAnimation(this.fragment.animDown);
      } else if(v == this.fragment.topBtn) {
         this.fragment.backView.setVisibility(View.GONE);
         this.fragment.selectImageLayout.setVisibility(View.GONE);
         this.fragment.selectImageLayout.setAnimation(this.fragment.animDown);
         // topBtn and botBtn differ only in source type (2 or 1), the argument to doHandlerPhoto
         // (0 or 1), and topBtn alone setting isFromLocat.
         this.fragment.imageSourceType = 2;
         this.fragment.isFromLocat = true;
         this.fragment.doHandlerPhoto(0);
      } else if(v == this.fragment.botBtn) {
         this.fragment.backView.setVisibility(View.GONE);
         this.fragment.selectImageLayout.setVisibility(View.GONE);
         this.fragment.selectImageLayout.setAnimation(this.fragment.animDown);
         this.fragment.imageSourceType = 1;
         this.fragment.doHandlerPhoto(1);
      } else if(v == this.fragment.mSendText && !Tools.isNull(this.fragment.mEditTextContent.getText().toString().trim())) {
         // The untrimmed text is what gets stored and sent, so leading and trailing spaces are
         // kept.
         String contString = this.fragment.mEditTextContent.getText().toString();
         if(contString.length() > 0) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(this.fragment.getDate());
            entity.setName(ZenvinoData.getUserInfo(this.fragment.main).get("userName").toString());
            entity.setMsgType(false);
            // Type "0" matches the "messageType" value in the JSON body and the type passed to
            // postMsgToServer below.
            entity.setType("0");
            entity.setText(contString);
            PadChatRoomFragment.mDataArrays.add(entity);
            this.fragment.addMessageToSqlite(entity);
            PadChatRoomFragment.mAdapter.notifyDataSetChanged();
            // Jumps to the last row so the message just added is visible.
            this.fragment.mListView.setSelection(this.fragment.mListView.getCount() - 1);

            // A failure while building or sending the XMPP message is only printed, so the message
            // stays in the list, the field is still cleared and postMsgToServer still runs.
            try {
               // The recipient address is the friend name, "@", then the connection's service
               // name, e.g. "alice" on service "host" gives "alice@host".
               String toName = PadChatRoomFragment.friendName + "@" + ClientConServer.getConnection().getServiceName();
               JSONObject json = new JSONObject();
               Message msg = new Message();
               json.accumulate("text", contString);
               json.accumulate("messageType", "0");
               msg.setBody(json.toString());
               ChatUtil.sendMessageToServer(msg, toName, this.fragment.main);
            } catch (Exception e) {
               e.printStackTrace();
            }

            this.fragment.mEditTextContent.setText("");
            ChatUtil.postMsgToServer(PadChatRoomFragment.friendName, "0", contString, this.fragment.main);
         }
      }

   }
}
