package com.zenvino.mobile.activity.phone.challenge;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

class ChallengeInviteActivity$MyAdapter extends ArrayAdapter<String> implements SectionIndexer {
		final ChallengeInviteActivity activity;
		private List<String> listData = new ArrayList<String>();
		String filePath = MC_Config.MESSAGE_UPLOAD_PATH;

		public ChallengeInviteActivity$MyAdapter(ChallengeInviteActivity dataListActivity,
				Context context, int textViewResourceId, List list) {
			super(context, textViewResourceId, list);
			this.activity = dataListActivity;
			this.listData = list;
			dataListActivity.initSections(this.listData);
		}

		public void changeDate(List<String> list) {
			this.listData = list;
			activity.initSections(this.listData);
		}

		@Override
		public int getCount() {
			return activity.userList.size();
		}

		@Override
		public String getItem(int position) {
			return activity.userList.get(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			String data = getItem(position);
			if (activity.listTag.contains(data)) {
				return false;

			}
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForSection(int section) {

			String letter = activity.sections[section - 1];
			return activity.alphaIndexer.get(letter);

		}

		@Override
		public int getSectionForPosition(int position) {
			int returninfo = 0;
			Log.v("tag", ">>>>>>>>>>>>>"
					+ activity.sections.length + ">>>"
					+ activity.sections[0]);
			int lastSection = 0;
			for (int i = 0; i < activity.sections.length; i++) {
				if (this.getPositionForSection(i) > position
						&& lastSection <= position) {
					returninfo = i;
					break;
				} else {
					lastSection = i;
				}
				returninfo = i;
			}
			return returninfo;
		}

		@Override
		public Object[] getSections() {
			return activity.sections;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			String data = getItem(position);
			if (activity.listTag.contains(data)) {
				v = LayoutInflater.from(this.getContext()).inflate(
						R.layout.challenge_item_tag, null);
			} else {
				v = LayoutInflater.from(this.getContext()).inflate(
						R.layout.challenge_item, null);
				ImageView imgInfo = (ImageView) v.findViewById(R.id.item_img);
				UserData objData = (UserData) activity.userBackMap.get(String.valueOf(position));
				String url = objData.getImageUrl();
				if (!Tools.isNull(url)) {
					activity.loadImageSys(url, imgInfo);
				}
			}
			TextView item = (TextView) v.findViewById(R.id.item_name);
			item.setText(getItem(position));
			return v;
		}

	}
