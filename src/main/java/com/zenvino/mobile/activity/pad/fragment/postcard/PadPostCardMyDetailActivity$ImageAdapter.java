package com.zenvino.mobile.activity.pad.fragment.postcard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenvino.mobile.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class PadPostCardMyDetailActivity$ImageAdapter extends BaseAdapter
{
  int mGalleryItemBackground;
  final PadPostCardMyDetailActivity activity;
  private Context mContext;
  private LayoutInflater inflater;
  private List<String> listData;
  public HashMap<String, SoftReference<View>> viewCache;

  public PadPostCardMyDetailActivity$ImageAdapter(PadPostCardMyDetailActivity activity, Context context, List<String> data)
  {
    this.activity = activity;
    this.mContext = context;
    this.listData = data;
    this.inflater = ((Activity)this.mContext).getLayoutInflater();

    viewCache = new HashMap<String, SoftReference<View>>();
  }

  public int getCount() {
    return this.listData.size();
  }

  public Object getItem(int position) {
    return Integer.valueOf(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    int widthimage = (int)(activity.width - activity.densityDPI * 40.0F);

    if ((this.viewCache.containsKey(String.valueOf(position)))) {
      View view = viewCache.get(String.valueOf(position)).get();

      if (view != null) {
        return view;
      }
      view = this.inflater.inflate(R.layout.pad_postcard_image_detail_page, parent, false);
      
      view.setLayoutParams(new Gallery.LayoutParams(-1, -1));
      ImageView imageView = (ImageView)view.findViewById(R.id.pad_home_slider_part_img);
       activity.loadImagesLocal(this.listData.get(position) + ".png", imageView);
    
 
      viewCache.put(String.valueOf(position), new SoftReference<View>(view));
    }
    convertView = this.inflater.inflate(R.layout.pad_postcard_image_detail_page, parent, false);
     
    convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
    ImageView imageView = (ImageView)convertView.findViewById(R.id.pad_home_slider_part_img);
    activity.loadImagesLocal(this.listData.get(position) + ".png", imageView);
  
    viewCache.put(String.valueOf(position), new SoftReference<View>(convertView) );
    return convertView;
  }
}
