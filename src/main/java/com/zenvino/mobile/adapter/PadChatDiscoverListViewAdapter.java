/*
 * Shows a list of users as rows with name, nickname and avatar, plus a per-row control chosen by
 * the screen's "sourceType" argument: 5 gives an unblock button, 6 gives an accept button or an
 * already-added label, and any other value shows the user's distance. Button taps don't act here;
 * they post a Message to the Handler passed in, and the owner of that Handler does the work. The
 * Message's Bundle carries "postion", "userId", "userName" and a "type" string. setSelectIndex
 * marks one row with a background image and redraws the list.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.view.CircleImageView;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 平板发现列表(附近的人、黑名单、新朋友、搜索结果)
 * sourceType (主参数) 5 为黑名单，带"解除"按钮；6 为新朋友，带"添加"按钮
 */
public class PadChatDiscoverListViewAdapter extends BaseAdapter {

	private List<UserData> userList;
	private LayoutInflater inflater = null;
	private PadMainActivity main;
	Handler hander;
	private int sourceType;
	/** 选中的行 */
	private int selectIndex = -1;

	public PadChatDiscoverListViewAdapter(Context context, List<UserData> userList, Handler hander) {
		if (userList == null) {
			this.userList = new ArrayList<UserData>();
		} else {
			this.userList = userList;
		}
		// The context must be a PadMainActivity, since every row uses its typefaces, image loader
		// and arguments; any other Activity fails this cast.
		main = (PadMainActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		this.hander = hander;
		String type = main.getArgStr("sourceType");
		// A missing argument, or one Tools.isNum rejects, falls back to 0, which takes the
		// distance branch in getView; e.g. "5" gives the blacklist layout.
		sourceType = Tools.isNum(type) ? Integer.parseInt(type) : 0;
	}

	/**
	 * Swaps the backing list without redrawing, so the caller calls notifyDataSetChanged
	 * afterwards; unlike the constructor it does not replace null with an empty list.
	 */
	public void changeData(List<UserData> list) {
		this.userList = list;
	}

	/**
	 * 设置选中的行
	 */
	public void setSelectIndex(int index) {
		// Any index outside the list, such as the starting -1, leaves every row unmarked.
		this.selectIndex = index;
		notifyDataSetChanged();
	}

	public int getCount() {
		return userList.size();
	}

	public Object getItem(int arg0) {
		return userList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final UserData userData = userList.get(position);
		// A new row is inflated on every call and the passed view is not reused, so changes such
		// as hiding the nickname never carry over to another user's row.
		if (sourceType == 5) {
			view = inflater.inflate(R.layout.pad_chat_blact_list_item_layout, parent, false);
		} else {
			view = inflater.inflate(R.layout.pad_chat_discover_list_item, parent, false);
		}
		TextView userName = (TextView) view.findViewById(R.id.user_name);
		TextView nickName = (TextView) view.findViewById(R.id.nick_name);
		CircleImageView headImage = (CircleImageView) view.findViewById(R.id.head_image);
		ImageView selectImg = (ImageView) view.findViewById(R.id.select_background);
		userName.setTypeface(main.solexRelType);
		nickName.setTypeface(main.solexRelType);
		selectImg.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);

		userName.setText(userData.getUserName());
		if (!Tools.isNull(userData.getNickName())) {
			nickName.setText(userData.getNickName());
		} else {
			nickName.setVisibility(View.GONE);
		}
		String url = userData.getImageUrl();
		if (!Tools.isNull(url)) {
			main.loadImageSys(url, headImage);
		}

		if (sourceType == 5) {
			Button deleteBtn = (Button) view.findViewById(R.id.undo_block);
			deleteBtn.setTypeface(main.solexRelType);
			deleteBtn.setText(PadMainActivity.MC_CHAT_btn_delFriend_title);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Message.what stays 0; the receiver tells the actions apart by the "type"
					// string, here "delBlackUser".
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("postion", position);
					b.putString("userId", userData.getUserId());
					b.putString("type", "delBlackUser");
					b.putString("userName", userData.getUserName());
					msg.setData(b);
					hander.sendMessage(msg);
				}
			});
		} else if (sourceType == 6) {
			final Button addUser = (Button) view.findViewById(R.id.add_user);
			TextView hasAdd = (TextView) view.findViewById(R.id.has_add);
			if ("0".equals(userData.getIsFriend())) {
				addUser.setTypeface(main.solexRelType);
				addUser.setText(PadMainActivity.MC_CHAT_new_friend_accept);
				addUser.setVisibility(View.VISIBLE);
				addUser.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("postion", position);
						b.putString("userId", userData.getUserId());
						b.putString("type", "addUser");
						b.putString("userName", userData.getUserName());
						msg.setData(b);
						hander.sendMessage(msg);
						// The button hides as soon as the request is posted, so this row can't
						// send it twice until the list is redrawn.
						addUser.setVisibility(View.GONE);
					}
				});
			} else {
				hasAdd.setVisibility(View.VISIBLE);
				hasAdd.setText(StringGet.get("chat_discover_has_add"));
				hasAdd.setTypeface(main.solexRelType);
			}
			// For new friends the second line shows the user's message instead of the nickname,
			// and is made visible again in case it was hidden above for an empty nickname.
			nickName.setText(userData.getMessage());
			nickName.setVisibility(View.VISIBLE);
		} else if (!Tools.isNull(userData.getDistance())) {
			// Outside modes 5 and 6 the has_add view doubles as the distance label.
			TextView distance = (TextView) view.findViewById(R.id.has_add);
			distance.setVisibility(View.VISIBLE);
			distance.setText(userData.getDistance());
			distance.setTypeface(main.solexRelType);
		}
		return view;
	}
}
