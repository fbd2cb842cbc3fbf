/*
 * Supplies list rows for news, webcam or action items, inflating one of three layouts by the type
 * string fixed at construction. Each row is built once per position and kept in a position-keyed
 * cache of soft references, so later getView calls reuse it and refresh only the highlight and
 * image. The position set through setMySelection decides which of two background images shows, and
 * image loading is handed to the hosting PadMainActivity.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.NewsData;
import com.zenvino.mobile.common.view.lazyload.ImageLoader;
import com.zenvino.mobile.tools.Tools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.web.util.HtmlUtils;

public class PadNewsListViewAdapter extends BaseAdapter{
    
    public ImageLoader imageLoader;
    /**
     * Maps a position, as a decimal string, to its built row; soft references let the garbage
     * collector reclaim rows, which are then rebuilt.
     */
    public HashMap<String, SoftReference<View>> viewCache;
    private LayoutInflater inflater;
    private List<NewsData> newsList;
    private PadMainActivity main;
    private String type;
    /**
     * Highlighted position; starts at 0, so the first row is highlighted until setMySelection
     * changes it.
     */
    private int index = 0;
    /**
     * The context is cast to PadMainActivity, so it must be one; a null list becomes an empty one,
     * giving a count of 0.
     */
    public PadNewsListViewAdapter(Context context,List<NewsData> newsList,String type){
        if(newsList==null){
            this.newsList = new ArrayList<NewsData>();
        }else{
            this.newsList = newsList;
        }
        main = (PadMainActivity)context;
        inflater = ((Activity)context).getLayoutInflater();
        this.type = type;
        imageLoader = new ImageLoader(main);
        viewCache = new HashMap<String, SoftReference<View>>();
    }
    /**
     * Resets the highlight to 0 and clears the cache, since cached rows are keyed only by position
     * and would still show the old list's text.
     */
    public void changeData(List<NewsData> newsList){
    	index = 0;
        this.newsList = newsList;
        viewCache.clear();
    }
    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewPoiHodler h = new ViewPoiHodler();
        final NewsData data = newsList.get(position);
        // A cached row already holds its title and description, so only the highlight and image
        // are refreshed before returning it.
        if(viewCache.containsKey(String.valueOf(position))){
        	View v= viewCache.get(String.valueOf(position)).get();
        	// a cleared or incomplete cached view falls through to a fresh inflate
        	convertView = v;
        	if(v!=null){
        		h.back = (ImageView)v.findViewById(R.id.news_listitem_background_img);
        		if(h.back !=null){
        	  		h.select = (ImageView)v.findViewById(R.id.news_listitem_background_select);
        	  		// With index 2, row 2 shows the select image and hides the background; every
        	  		// other row does the opposite.
        	  		if(position ==index){
        	  			h.back.setVisibility(View.INVISIBLE);
        	  			h.select.setVisibility(View.VISIBLE);
        			}else{
        				h.back.setVisibility(View.VISIBLE);
        				h.select.setVisibility(View.INVISIBLE);
        			}
        			h.deaultImg = (ImageView)v.findViewById(R.id.list_news_image2);
                    h.backImg = (ImageView)v.findViewById(R.id.list_news_frame);
                    if(type.equals("News")){
                    	if(data.getImagesList().size()>0){
        					String image = data.getImagesList().get(0);
        					main.loadImageSys3(image, h.deaultImg, h.backImg);
        				}else{
        					h.deaultImg.setImageDrawable(main.getResources().getDrawable(R.drawable.no_image));
        				}
                    }
                    else if (type.equals("Webcam")) {
        				String image = data.getImage();
        				if(!Tools.isNull(image)){
        					main.loadImageSys3(image, h.deaultImg, h.backImg);
        				}
        			}
        			else if(type.equals("Action")){
        				// The first entry of the image list, when present, replaces the single
        				// image.
        				String faceImage = data.getImage();
        				String image = faceImage;
        				if(data.getImagesList().size()>0){
        					image = data.getImagesList().get(0);
        				}
        				main.loadImageSys3(image, h.deaultImg, h.backImg);
        			}     
            		return v;
            	}
        	}
        }
        // For a type other than these three, convertView keeps the passed-in or cached value
        // instead of a new row.
        if(type.equals("News")){
            convertView = inflater.inflate(R.layout.news_listitem, parent,false);
        }else if(type.equals("Webcam")){
            convertView = inflater.inflate(R.layout.webcam_listitem, parent,false);
        }
        else if(type.equals("Action")){
            convertView = inflater.inflate(R.layout.action_listitem, parent,false);
        }
        h.deaultImg = (ImageView)convertView.findViewById(R.id.list_news_image2);
        h.backImg = (ImageView)convertView.findViewById(R.id.list_news_frame);
        
        
        h.back = (ImageView)convertView.findViewById(R.id.news_listitem_background_img);
        h.select = (ImageView)convertView.findViewById(R.id.news_listitem_background_select);
        h.titleText = (TextView)convertView.findViewById(R.id.news_title_textview);
        h.descText = (TextView)convertView.findViewById(R.id.news_desc_textview);
        
        h.titleText.setTypeface(main.solexBolType);
        h.descText.setTypeface(main.solexRelType);
        if(position ==index){
			h.back.setVisibility(View.INVISIBLE);
			h.select.setVisibility(View.VISIBLE);
		}else{
			h.back.setVisibility(View.VISIBLE);
			h.select.setVisibility(View.INVISIBLE);
		}
        h.deaultImg.setScaleType(ImageView.ScaleType.FIT_XY);
        
        String urlTitle = HtmlUtils.htmlUnescape(data.getTitre());
		urlTitle = urlTitle.trim();
        h.titleText.setText(urlTitle);
        String descstr = HtmlUtils.htmlUnescape(data.getDescription());
		// Tags are stripped after unescaping, so escaped markup such as &lt;b&gt;Hi&lt;/b&gt;
		// becomes <b>Hi</b> and then Hi.
		descstr = descstr.replaceAll("</?[^<]+>", "");
		descstr = descstr.trim();
        h.descText.setText(Html.fromHtml(descstr));
        if(type.equals("News")){
			if(data.getImagesList().size()>0){
				String image = data.getImagesList().get(0);
				main.loadImageSys3(image, h.deaultImg, h.backImg);
			}else{
				h.deaultImg.setImageDrawable(main.getResources().getDrawable(R.drawable.no_image));
			}
		}else if (type.equals("Webcam")) {
			String image = data.getImage();
			// Webcam rows with no image URL make no load call.
			if(!Tools.isNull(image)){
				main.loadImageSys3(image, h.deaultImg, h.backImg);
			}
		}
		else if(type.equals("Action")){
			String image = data.getImage();
			main.loadImageSys3(image, h.deaultImg, h.backImg);
		}
    	// Cached under its position, so the next call for that position returns this row whatever
    	// convertView the list passes in.
    	viewCache.put(String.valueOf(position),new SoftReference<View>(convertView));
        return convertView;
    }
    public void setMySelection(int index){  
        this.index = index;  
        // Makes the list call getView again, which moves the highlight in cached rows too.
        notifyDataSetChanged();
    }
 	/**
 	 * A new holder is made on every getView call and never attached to the view; it only names the
 	 * row's children during that call.
 	 */
 	class ViewPoiHodler {
		ImageView back;
		ImageView backImg;
		ImageView deaultImg;
		ImageView select;
		TextView titleText;
		View backView;
		TextView descText;
    }
}
