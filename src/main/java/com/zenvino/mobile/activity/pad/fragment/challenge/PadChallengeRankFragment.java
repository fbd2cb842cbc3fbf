/*
 * Shows the ranking list of one challenge and a detail popup for a chosen row. onCreateView binds
 * the views, sets fonts and labels, copies the selected tab and the challenge object from static
 * fields of PadChallengeDetailFragment, and starts a worker thread. That thread calls
 * getChallengeSkiingRank and posts a Bundle to showMsgHeader. The handler picks historyList,
 * rankList or friendList by selectIndexRank and rebuilds the list through initRace. A row tap
 * fills the popup from dataList and slides it in with the activity's shared animations.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.ChallengeRaceListViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak"})
public class PadChallengeRankFragment extends Fragment
{
  Button closeBtn;
  List<Map<String, String>> dataList;
  public ListView listView;
  PadMainActivity main;
  private TextView pcokey;
  TextView pcoval;
  Button pcloseBtn;
  private TextView pmskey;
  TextView pmsval;
  private TextView prakey;
  TextView praval;
  RelativeLayout popLayout;
  private TextView ptdkey;
  TextView ptdval;
  TextView ptitle;
  private TextView pttkey;
  TextView pttVal;
  private View parentView;
  // Tab selector: 2 reads rankList, 3 reads friendList, and any other value reads historyList.
  // initLangValue overwrites it before the request starts.
  int selectIndexRank = 1;
  ImageView userImg;
  View.OnClickListener btnClick = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      // Both close buttons share this listener, so the clicked view is told apart by reference.
      if (view == PadChallengeRankFragment.this.closeBtn)
      {
        PadChallengeRankFragment.this.popLayout.setVisibility(View.GONE);
        PadChallengeRankFragment.this.popLayout.startAnimation(PadChallengeRankFragment.this.main.hideAction);
      }
      else if (view == PadChallengeRankFragment.this.pcloseBtn)
      {
        // The page close button goes through a static call on the detail fragment rather than
        // hiding anything in this fragment.
        PadChallengeDetailFragment.closePop();
      }
    }
  };
  // The no-argument Handler binds to the looper of the thread that constructs the fragment, so
  // messages sent from the worker thread in requestServer are handled on that thread.
  Handler showMsgHeader = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      // Loading stops for every message, whether it reports success or failure.
      PadChallengeRankFragment.this.main.stopLoading();
      Bundle data = msg.getData();
      boolean flag = data.getBoolean("flag");
      String message = data.getString("message");
      if (flag)
      {
        String json = data.getString("json");
        try
        {
          JSONObject result = new JSONObject(json);
          // historyList is read first in every case, so a response without it throws here even
          // when another tab is selected; the exception is only printed and the list keeps its old
          // rows.
          JSONArray list = result.getJSONArray("historyList");
          if (PadChallengeRankFragment.this.selectIndexRank == 2)
            list = result.getJSONArray("rankList");
          else if (PadChallengeRankFragment.this.selectIndexRank == 3)
            list = result.getJSONArray("friendList");
          PadChallengeRankFragment.this.initRace(list, PadChallengeRankFragment.this.listView, PadChallengeRankFragment.this.selectIndexRank);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        PadChallengeRankFragment.this.main.sendAlertMessage(message);
      }
    }
  };
  AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener()
  {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // position indexes dataList directly, which matches the rows because initRace gives the
      // adapter this same list.
      Map<String, String> item = PadChallengeRankFragment.this.dataList.get(position);
      // One decimal with at least one integer digit: 0.06 gives "0.1" and 12.34 gives "12.3".
      DecimalFormat format = new DecimalFormat("######0.0");
      PadChallengeRankFragment.this.ptitle.setText((CharSequence)item.get("nickName"));
      PadChallengeRankFragment.this.pttVal.setText(PadChallengeRankFragment.this.getTime(item.get("skiingTime")));
      // parseDouble throws on a missing or non-numeric value, so every row needs maxSpeed and
      // skuiingDistance.
      double maxSpeed = Double.parseDouble(item.get("maxSpeed"));
      PadChallengeRankFragment.this.pmsval.setText(format.format(maxSpeed) + "km/h");
      double distance = Double.parseDouble(item.get("skuiingDistance"));
      PadChallengeRankFragment.this.ptdval.setText(format.format(distance) + "km");
      PadChallengeRankFragment.this.praval.setText((CharSequence)item.get("rankNumber"));
      PadChallengeRankFragment.this.pcoval.setText((CharSequence)item.get("addTime"));
      // When Tools.isNull rejects the URL, no image is loaded and userImg keeps the picture set by
      // an earlier tap.
      if (!Tools.isNull(item.get("imageURL")))
        PadChallengeRankFragment.this.main.loadImageSys(item.get("imageURL"), PadChallengeRankFragment.this.userImg);
      PadChallengeRankFragment.this.popLayout.setVisibility(View.VISIBLE);
      PadChallengeRankFragment.this.popLayout.startAnimation(PadChallengeRankFragment.this.main.showAction);
    }
  };

  // Formats a whole number of minutes as "HH:MM"; anything non-numeric gives "00:00"
  final String getTime(String time)
  {
    String result;
    if (Tools.isNum(time))
    {
      // split takes a regex, where "." would match every character, so dots are first turned into
      // "&". For example, "135.7" splits into "135" and "7", and only the whole part is used.
      String[] parts = time.replace(".", "&").split("&");
      int totalMinutes = Integer.parseInt(parts.length >= 2 ? parts[0] : time);
      long minutes = totalMinutes % 60;
      // Hours wrap at 24, so 1505 minutes gives 1505 % 60 = 5 and 1505 / 60 % 24 = 1, which prints
      // "01:05".
      long hours = totalMinutes / 60 % 24;
      // Prefixing "00" and keeping the last two characters pads to two digits: 5 becomes "005" and
      // then "05".
      String minuteText = ("00" + minutes).substring(("00" + minutes).length() - 2);
      String hourText = ("00" + hours).substring(("00" + hours).length() - 2);
      result = hourText + ":" + minuteText;
    }
    else
    {
      result = "00:00";
    }
    return result;
  }

  // Must run after parentView is inflated, since every lookup goes through it. Both close buttons
  // get the shared btnClick listener.
  private void initComponse()
  {
    this.listView = ((ListView)this.parentView.findViewById(R.id.rank_list));
    this.ptitle = ((TextView)this.parentView.findViewById(R.id.rank_pop_title));
    this.pttkey = ((TextView)this.parentView.findViewById(R.id.rank_pop_time_key));
    this.pttVal = ((TextView)this.parentView.findViewById(R.id.rank_pop_time_val));
    this.pmskey = ((TextView)this.parentView.findViewById(R.id.rank_pop_maxspeed_key));
    this.pmsval = ((TextView)this.parentView.findViewById(R.id.rank_pop_maxspeed_val));
    this.ptdkey = ((TextView)this.parentView.findViewById(R.id.rank_pop_distance_key));
    this.ptdval = ((TextView)this.parentView.findViewById(R.id.rank_pop_distance_val));
    this.prakey = ((TextView)this.parentView.findViewById(R.id.rank_pop_rank_key));
    this.praval = ((TextView)this.parentView.findViewById(R.id.rank_pop_rank_val));
    this.pcokey = ((TextView)this.parentView.findViewById(R.id.rank_pop_ctime_key));
    this.pcoval = ((TextView)this.parentView.findViewById(R.id.rank_pop_ctime_val));
    this.closeBtn = ((Button)this.parentView.findViewById(R.id.rank_pop_close_btn));
    this.closeBtn.setOnClickListener(this.btnClick);
    this.userImg = ((ImageView)this.parentView.findViewById(R.id.rank_pop_user_img));
    this.popLayout = ((RelativeLayout)this.parentView.findViewById(R.id.rank_pop_layout));
    this.pcloseBtn = ((Button)this.parentView.findViewById(R.id.rank_page_close_btn));
    this.pcloseBtn.setOnClickListener(this.btnClick);
  }

  // Needs main and the bound views. The detail fragment's static rankSelectIndex and argObj must
  // already be set, because they are read here and the request starts at once.
  private void initLangValue()
  {
    this.ptitle.setTypeface(this.main.solexBolType);
    this.pcoval.setTypeface(this.main.solexBolType);
    this.pttkey.setTypeface(this.main.solexRelType);
    this.pttVal.setTypeface(this.main.solexRelType);
    this.pmskey.setTypeface(this.main.solexRelType);
    this.pmsval.setTypeface(this.main.solexRelType);
    this.ptdkey.setTypeface(this.main.solexRelType);
    this.ptdval.setTypeface(this.main.solexRelType);
    this.prakey.setTypeface(this.main.solexRelType);
    this.praval.setTypeface(this.main.solexRelType);
    this.pcokey.setTypeface(this.main.solexRelType);
    this.pttkey.setText("Total time:");
    this.pmskey.setText("Max speed:");
    this.ptdkey.setText("Total distance:");
    this.prakey.setText("Rank:");
    this.pcokey.setText("Create time:");
    this.closeBtn.setTypeface(this.main.solexBolType);
    this.closeBtn.setText(PadMainActivity.MC_SYS_btn_close);
    this.pcloseBtn.setTypeface(this.main.solexBolType);
    this.pcloseBtn.setText(PadMainActivity.MC_SYS_btn_close);
    this.selectIndexRank = PadChallengeDetailFragment.rankSelectIndex;
    requestServer(PadChallengeDetailFragment.argObj);
  }

  final void initRace(JSONArray array, ListView view, int rankType)
    throws JSONException
  {
    // Each response replaces dataList, and itemClick reads whichever list was built last.
    this.dataList = new ArrayList();
    for (int i = 0; i < array.length(); i++)
    {
      JSONObject item = array.getJSONObject(i);
      Map<String, String> map = new HashMap();
      // pos stores the row's index in the JSON array as a string.
      map.put("pos", String.valueOf(i));
      // getString throws if nickName is absent. A nickName rejected by Tools.isNull is replaced by
      // userName.
      if (Tools.isNull(item.getString("nickName")))
        map.put("nickName", item.getString("userName"));
      else
        map.put("nickName", item.getString("nickName"));
      Iterator<String> keys = item.keys();
      while (keys.hasNext())
      {
        String key = String.valueOf(keys.next());
        // nickName is skipped so the userName fallback above is not overwritten; every other key
        // is copied as a string.
        if ((!key.equals("nickName")) && (!key.equals("nickName")))
          map.put(key, item.getString(key));
      }
      this.dataList.add(map);
    }
    // A new adapter is built for each response and gets the same list object that itemClick
    // indexes.
    ChallengeRaceListViewAdapter adapter = new ChallengeRaceListViewAdapter(this.main, this.dataList);
    view.setAdapter(adapter);
    view.setOnItemClickListener(this.itemClick);
    adapter.notifyDataSetChanged();
  }

  // The network call runs off the calling thread. Each of the three branches sends exactly one
  // message, so stopLoading in the handler is always reached.
  private void requestServer(final JSONObject challenge)
  {
    this.main.startLoading();
    new Thread(new Runnable()
    {
      public void run()
      {
        Message message = new Message();
        Bundle bundle = new Bundle();
        TreeMap<String, String> params = new TreeMap();
        params.put("user_id", String.valueOf(ZenvinoData.getUserInfo(PadChallengeRankFragment.this.main).get("userId")));
        try
        {
          // If the challenge has no challengeId, the exception is printed and the request is sent
          // without that parameter.
          params.put("challengeId", challenge.getString("challengeId"));
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        // Always asks for the first page of at most 50 entries.
        params.put("moreRank", "0");
        params.put("pageIndex", "1");
        params.put("pageSize", "50");
        BaseData result = new BaseData();
        result = HttpHelper.requestToParse(PadChallengeRankFragment.this.main, "getChallengeSkiingRank", params, result);
        // HTTP_STATUS 2 is reported as a failure carrying the generic error_service_invade text.
        if (result.HTTP_STATUS == 2)
        {
          bundle.putBoolean("flag", false);
          bundle.putString("message", StringGet.get("error_service_invade"));
          message.setData(bundle);
          PadChallengeRankFragment.this.showMsgHeader.sendMessage(message);
        }
        else if (result.isSuccess())
        {
          bundle.putBoolean("flag", true);
          // The handler ignores the message when flag is true; only json is used.
          bundle.putString("message", StringGet.get("error_service_invade"));
          bundle.putString("json", result.json.toString());
          message.setData(bundle);
          PadChallengeRankFragment.this.showMsgHeader.sendMessage(message);
        }
        else
        {
          // A result that is not a success still gets flag true when its return code is "0000",
          // but no json is put in the bundle on this path.
          if (!result.getReturnCode().equals("0000"))
            bundle.putBoolean("flag", false);
          else
            bundle.putBoolean("flag", true);
          bundle.putString("message", result.getReturnMessage());
          message.setData(bundle);
          PadChallengeRankFragment.this.showMsgHeader.sendMessage(message);
        }
      }
    }).start();
  }

  protected void initAnimationTop()
  {
    // Type 1 is Animation.RELATIVE_TO_SELF, so showAction moves from one full own height below
    // into place and hideAction moves the other way, each over 400 ms. Both are stored on the
    // activity and shared with other users of main.
    this.main.showAction = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
    this.main.showAction.setDuration(400L);
    this.main.hideAction = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
    this.main.hideAction.setDuration(400L);
  }

  // The order matters: views are bound before initLangValue styles them and starts the request.
  // Because main is set before the init calls, it is available to initLangValue and
  // initAnimationTop.
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.parentView = inflater.inflate(R.layout.phone_challenge_rank_list, container, false);
    this.main = ((PadMainActivity)getActivity());
    initComponse();
    initLangValue();
    initAnimationTop();
    return this.parentView;
  }
}
