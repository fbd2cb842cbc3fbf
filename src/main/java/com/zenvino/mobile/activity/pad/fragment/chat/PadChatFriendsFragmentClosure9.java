/*
 * Handles the confirm click of a dialog by acting on one of two types: "greet" stores the typed
 * greeting on the fragment and sends a request, while "remark" shows the typed remark, saves it
 * locally for the friend's userId and then sends a remark request.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;

class PadChatFriendsFragmentClosure9
        implements View.OnClickListener
{
      final PadChatFriendsFragment fragment;

      private final EditText greetEdit;

      private final EditText remarkEdit;

      private final Dialog dialog;

      private final String type;

      PadChatFriendsFragmentClosure9(PadChatFriendsFragment fragment, String type, EditText greetEdit, EditText remarkEdit, Dialog dialog)
      {
    	  this.fragment = fragment;
    	  this.type = type;
    	  this.greetEdit = greetEdit;
    	  this.remarkEdit = remarkEdit;
    	  this.dialog = dialog;
      }

      public void onClick(View v)
      {
        // Any other type skips both branches and only dismisses the dialog.
        if (type.equals("greet"))
        {
          fragment.newFirends = 3;
          fragment.greetStr = greetEdit.getText().toString();
          fragment.requestServer();
        }
        else if (type.equals("remark"))
        {
          PadChatFriendsFragment.remarkTextValue.setText(remarkEdit.getText().toString());
          try
          {
            // Reads the remark back from the label just set.
            PadChatFriendsFragment.db.updateFriendNotname(fragment.userJson.getString("userId"), PadChatFriendsFragment.remarkTextValue.getText().toString());
          }
          catch (JSONException e)
          {
            // A missing "userId" key skips the local save, but the server request still runs.
            e.printStackTrace();
          }
          fragment.requestRemarkServer();
        }
        dialog.dismiss();
      }
}
