/*
 * Shows pad list rows for news, webcam or action items, each with a title, a description and an
 * image pair loaded through PadMainActivity.loadImageSys2. A row is built the first time its
 * position is requested and kept in listView; later requests return the same view and only switch
 * its back and select images according to the selected index. setMySelection moves the selection
 * and redraws the list. changeData swaps the list and empties the cache so that every row is
 * rebuilt. The context must be a PadMainActivity.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.NewsData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.util.HtmlUtils;

public class CopyOfPadNewsListViewAdapter extends BaseAdapter{
    private LayoutInflater inflater; 
    private List<NewsData> newsList;
    private PadMainActivity main ;
    /**
     * Built rows indexed by position. Positions not built yet hold null.
     */
    private List<View> listView = new ArrayList<View> ();
    /**
     * Selected position. It starts at 0, so the first row starts out selected.
     */
    private int index = 0 ;
    
    /**
     * "News", "Webcam" or "Action" chooses both the row layout and where the image URL comes from.
     */
    private String type;
    
    public CopyOfPadNewsListViewAdapter(Context context,List<NewsData> newsList,String type){
        
        if(newsList==null){
            this.newsList  = new ArrayList<NewsData>();
        }else{
            this.newsList = newsList;
        }
        main = (PadMainActivity) context;
        inflater = ((Activity)context).getLayoutInflater();
        this.type = type;
    }
    
    /**
     * Clearing the cache forces rows to be rebuilt from the new list. No notify is sent here.
     */
    public void changeData(List<NewsData> newsList ){
        this.newsList = newsList;
        listView.clear();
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
        View view;
        System.out.println("===position:"+position);
        
        // item views are cached per position; only the selection state is refreshed
        if(position < listView.size() && listView.get(position) != null){
        	view = listView.get(position);
        	// The tag is the holder stored when this view was first built.
        	ViewPoiHodler hodler = (ViewPoiHodler) view.getTag();
            // Exactly one position shows the select image and hides the back image; every other
            // cached row shows back and hides select.
            if(position == index){
            	hodler.back.setVisibility(View.INVISIBLE);
            	hodler.select.setVisibility(View.VISIBLE);
            }else{
            	hodler.back.setVisibility(View.VISIBLE);
            	hodler.select.setVisibility(View.INVISIBLE);
            }
        }else{
        	ViewPoiHodler hodler = new ViewPoiHodler();
            
            final NewsData news = newsList.get(position);
            
            view = convertView;
            if(type.equals("News")){
	            view  =  inflater.inflate(R.layout.pad_news_list_item, parent, false);
	        }else if(type.equals("Webcam")){
	        	view  =  inflater.inflate(R.layout.pad_webcam_list_item, parent, false);
	        }else if(type.equals("Action")){
	        	view  =  inflater.inflate(R.layout.pad_action_list_item, parent, false);
	        }
	        
	        hodler.deaultImg = (ImageView) view.findViewById(R.id.deaultImg);
	        hodler.backImg = (ImageView) view.findViewById(R.id.backImg);
	        hodler.back = (ImageView) view.findViewById(R.id.back);;
	        hodler.select = (ImageView) view.findViewById(R.id.select);
	        hodler.titleText = (TextView) view.findViewById(R.id.titleText);
	        hodler.descText = (TextView) view.findViewById(R.id.descText);
	        
	        hodler.titleText.setTypeface(main.solexBolType);
	        hodler.descText.setTypeface(main.solexRelType);
	        
	        // A newly built row only changes visibility when it is the selected one; otherwise the
	        // layout defaults apply.
	        if(position == index){
            	hodler.back.setVisibility(View.INVISIBLE);
            	hodler.select.setVisibility(View.VISIBLE);
            }
	        
	        String titleTxt = news.getTitre();
	        String descTxt = news.getDescription();
	        // Titles and descriptions may contain HTML entities. Spring's HtmlUtils unescapes
	        // them, so "&amp;" becomes "&".
	        titleTxt = HtmlUtils.htmlUnescape(titleTxt);
	        hodler.titleText.setText(titleTxt);
	        descTxt = HtmlUtils.htmlUnescape(descTxt);
	        hodler.descText.setText(descTxt);
	        
	        if(type.equals("News")){
		        // News rows use the first image in the list and load nothing when the list is
		        // empty.
		        if(news.getImagesList().size()>0){
			        String url = news.getImagesList().get(0);
			        main.loadImageSys2(url, hodler.deaultImg,hodler.backImg);
		        }
	        }else if(type.equals("Webcam")){
	        	// Webcam and Action rows take their single image field instead of a list.
	        	String url = news.getImage();
		        main.loadImageSys2(url, hodler.deaultImg,hodler.backImg);
	        }else if(type.equals("Action")){
	        	String url = news.getImage();
		        main.loadImageSys2(url, hodler.deaultImg,hodler.backImg);
	        }
	        
	        view.setTag(hodler);
	        // Pads the cache so that the position index exists. With size 2 and position 5, four
	        // nulls are added at indices 2 to 5, then index 5 is set.
	        while(listView.size() <= position){
	        	listView.add(null);
	        }
	        listView.set(position, view);
        }
        
        return view;
    }
    
    /**
     * notifyDataSetChanged makes visible rows run getView again, and the cached rows then switch
     * their back and select images to match the new index.
     */
    public void setMySelection(int index){
        this.index = index;
        notifyDataSetChanged();

    }
    
  /**
   * Keeps the row's view references so a cached row can be restyled without calling findViewById
   * again.
   */
  class ViewPoiHodler {
	    ImageView deaultImg;
	    ImageView backImg;
	    ImageView back;
	    ImageView select;
	    View backView;
        TextView titleText;
        TextView descText;
    }
	

        
}
