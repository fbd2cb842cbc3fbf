package com.zenvino.mobile.activity.pad.fragment.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvino.mobile.common.view.tiger.adapter.AbstractWheelAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

class ChatDiscoverTigerFragment$SlotMachineAdapter extends AbstractWheelAdapter {
   private Context context;
   final ChatDiscoverTigerFragment owner;
   private int type;
   private List<Bitmap> list;
   final ViewGroup.LayoutParams params;
   private List<SoftReference<Bitmap>> images;

   public ChatDiscoverTigerFragment$SlotMachineAdapter(ChatDiscoverTigerFragment fragment, Context context, int
      type) {
      this.owner = fragment;
      this.type = 1;
      this.params = new ViewGroup.LayoutParams(fragment.IMAGE_WIDTH, fragment.IMAGE_HEIGHT);
      this.context = context;
      this.type = type;
      if(this.type == 1) {
         this.list = fragment.row1List;
      } else if(this.type == 2) {
         this.list = fragment.row2List;
      } else if(this.type == 3) {
         this.list = fragment.row3List;
      }

      this.images = new ArrayList(this.list.size());

      for(int i = 0; i < this.list.size(); ++i) {
         this.images.add(new SoftReference(this.list.get(i)));
      }

   }

   @Override
   public View getItem(int index, View convertView, ViewGroup parent) {
      ImageView imageView;
      if(convertView != null) {
         imageView = (ImageView)convertView;
      } else {
         imageView = new ImageView(this.context);
      }

      imageView.setLayoutParams(this.params);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setImageBitmap((Bitmap)this.list.get(index));
      return imageView;
   }

   @Override
   public int getItemsCount() {
      return this.list.size();
   }
}
