package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

class PadChallengeInviteFragment$MyAdapter extends ArrayAdapter<String>
  implements SectionIndexer
{
  private List<String> listData = new ArrayList();
  String filePath = MC_Config.MESSAGE_UPLOAD_PATH;
  final PadChallengeInviteFragment fragment;

  public PadChallengeInviteFragment$MyAdapter(PadChallengeInviteFragment fragment, Context context, int resource, List<String> listData)
  {
    super(context, resource, listData);
    this.fragment = fragment;
    this.listData = listData;
    fragment.initSections(this.listData);
  }

  public boolean areAllItemsEnabled()
  {
    return false;
  }

  public void changeDate(List<String> listData)
  {
    this.listData = listData;
    this.fragment.initSections(this.listData);
  }

  public int getCount()
  {
    return this.fragment.userList.size();
  }

  public String getItem(int position)
  {
    return (String)this.fragment.userList.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public int getPositionForSection(int section)
  {
    String sectionName = this.fragment.sections[section - 1];
    return this.fragment.alphaIndexer.get(sectionName).intValue();
  }

  public int getSectionForPosition(int position)
  {
    Log.v("tag", ">>>>>>>>>>>>>" + this.fragment.sections.length + ">>>" + this.fragment.sections[0]);
    int previous = 0;
    for (int section = 0; section < this.fragment.sections.length; section++)
    {
      if ((getPositionForSection(section) > position) && (previous <= position))
        return section;
      previous = section;
    }
    return previous;
  }

  public Object[] getSections()
  {
    return this.fragment.sections;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View itemView;
    // Tag rows (section headers) use their own layout and have no user image
    if (this.fragment.listTag.contains(getItem(position)))
    {
      itemView = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item_tag, null);
    }
    else
    {
      itemView = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item, null);
      ImageView userImage = (ImageView)itemView.findViewById(R.id.group_item_user_img);
      String imageUrl = ((UserData)this.fragment.userBackMap.get(String.valueOf(position))).getImageUrl();
      if (!Tools.isNull(imageUrl))
        this.fragment.main.loadImageSys(imageUrl, userImage);
    }
    ((TextView)itemView.findViewById(R.id.group_item_name)).setText(getItem(position));
    return itemView;
  }

  public boolean isEnabled(int position)
  {
    boolean enabled;
    if (!this.fragment.listTag.contains(getItem(position)))
      enabled = true;
    else
      enabled = false;
    return enabled;
  }
}
