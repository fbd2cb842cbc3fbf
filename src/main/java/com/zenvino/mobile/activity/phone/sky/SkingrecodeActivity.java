/*
 * Shows recorded ski sessions from SportDbOpter in an expandable list and draws a chosen run's GPS
 * track on an offline osmdroid map. onCreate sets up the views, the localized text, the list
 * adapter and the map, in that order. The adapter is given setItemDataHandle, and item clicks also
 * post to it. Each message reloads the sport's runs from the database, then toggles rows, fills a
 * row with totals, steps through single runs, or draws a track. The field sportRunIndex is the
 * shared cursor into the current sport's run list, and toggling a row resets it to 0.
 */
package com.zenvino.mobile.activity.phone.sky;

import com.zenvino.mobile.R;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.SkingRebortListViewAdapter;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.common.view.ViewSkiRebortHodler;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;

public class SkingrecodeActivity
  extends BaseActivity
{
  /**
   * Two-decimal format for speeds, vertical, calories and dehydration; for example 3.14159 gives
   * 3.14, and 0 gives 0.00.
   */
  private DecimalFormat df = new DecimalFormat("######0.00");
  /**
   * Static, so all instances of the activity share it. It is created by initMap and read by
   * printLineInMap, so initMap must have run before any track is drawn.
   */
  private static MapView mapView;
  /**
   * Bounds in degrees that initMap turns into the map's scroll limit.
   */
  private double scopeSouth = 46.032D;
  private double scopeWest = 7.164D;
  private double scopeNorth = 46.151D;
  private double scopeEast = 7.384D;
  /**
   * Track overlay now on the map; printLineInMap removes it before adding its replacement, so the
   * map shows one track at a time.
   */
  private PathOverlay line;
  private Button topLeftBtn;
  private TextView leftTitle;
  private TextView topTitle;
  private RelativeLayout backView;
  private ListView listview;
  private TextView nodataText;
  SkingRebortListViewAdapter mAdapter;
  ImageView homeBtn;
  /**
   * Created in onCreate before initData, which reads the sport list from it.
   */
  public SportDbOpter db;
  /**
   * Backs the adapter; the handler and the item listener both index it by list position.
   */
  List<Sport> sportList;
  /**
   * Index of the run shown in the expanded row. Types 2 and 3 keep it between 0 and the run count
   * minus 1, and a row toggle resets it to 0.
   */
  int sportRunIndex = 0;
  // Message "type": 0 toggles an item, 1 draws the current run, 2/3 step to the previous/next run, 4 shows the totals
  public Handler setItemDataHandle = new Handler()
  {
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      Bundle data = message.getData();
      int type = data.getInt("type");
      // Both senders in this class spell the key postion; a message without that key reads 0,
      // which is the first sport.
      int position = data.getInt("postion");
      Sport sport = SkingrecodeActivity.this.sportList.get(position);
      int sportId = sport.getSportId();
      // Runs are queried again on every message, so each case works on current database contents.
      List<SportRun> runList = SkingrecodeActivity.this.db.getSportRunList(sportId);
      ViewSkiRebortHodler dataView = SkingrecodeActivity.this.mAdapter.getDataView(String.valueOf(sport.getSportId()));
      // With an empty run list, no branch matches type 1, so the message does nothing.
      if (type == 1 && !runList.isEmpty())
      {
        long runId = runList.get(SkingrecodeActivity.this.sportRunIndex).getRunId();
        List<SportRunLoction> locationList = SkingrecodeActivity.this.db.getSportRunLocationList(String.valueOf(runId));
        SkingrecodeActivity.this.printLineInMap(locationList);
      }
      else if (type == 2)
      {
        // The pre-decrement moves the cursor before reading, so at index 2 this shows run 1; at
        // index 0 nothing changes.
        if (SkingrecodeActivity.this.sportRunIndex != 0)
        {
          SportRun previousRun = runList.get(--SkingrecodeActivity.this.sportRunIndex);
          SkingrecodeActivity.this.setItemData(dataView, previousRun, runList.size());
        }
      }
      else if (type == 3)
      {
        // This guard keeps the pre-increment in range: with 3 runs, index 1 moves to 2, and index
        // 2 stays where it is.
        if (SkingrecodeActivity.this.sportRunIndex < runList.size() - 1)
        {
          SportRun nextRun = runList.get(++SkingrecodeActivity.this.sportRunIndex);
          SkingrecodeActivity.this.setItemData(dataView, nextRun, runList.size());
        }
      }
      else if (type == 4) {
        SkingrecodeActivity.this.setTotalData(dataView, runList);
      } else if (type == 0)
      {
        // Collapses every holder the adapter has stored and resets its arrow before the selected
        // row is handled.
        HashMap<String, ViewSkiRebortHodler> viewList = SkingrecodeActivity.this.mAdapter.viewList;
        Iterator<String> iterator = viewList.keySet().iterator();
        while (iterator.hasNext())
        {
          String key = iterator.next();
          ViewSkiRebortHodler hodler = viewList.get(key);
          hodler.scrollView.setVisibility(View.GONE);
          hodler.extImgbtn.setImageDrawable(SkingrecodeActivity.this.getResources().getDrawable(R.drawable.ski_record_arrow_down));
          hodler.isShow = false;
        }
        ViewSkiRebortHodler selectedView = SkingrecodeActivity.this.mAdapter.getDataView(String.valueOf(sport.getSportId()));
        // A fresh toggle starts run navigation from the first run.
        SkingrecodeActivity.this.sportRunIndex = 0;
        if (selectedView.isShow)
        {
          selectedView.extImgbtn.setImageDrawable(SkingrecodeActivity.this.getResources().getDrawable(R.drawable.ski_record_arrow_down));
          selectedView.scrollView.setVisibility(View.GONE);
          selectedView.isShow = false;
        }
        else
        {
          selectedView.scrollView.setVisibility(View.VISIBLE);
          selectedView.extImgbtn.setImageDrawable(SkingrecodeActivity.this.getResources().getDrawable(R.drawable.ski_record_arrow_up));
          selectedView.isShow = true;
          // The totals are filled by a queued type 4 message, which is handled after this one
          // returns rather than at once.
          Bundle bundle = new Bundle();
          bundle.putInt("type", 4);
          bundle.putInt("postion", position);
          Message totalMessage = new Message();
          totalMessage.setData(bundle);
          SkingrecodeActivity.this.setItemDataHandle.sendMessage(totalMessage);
        }
      }
    }
  };
  
  // Formats a number of seconds as HH:mm:ss
  private String getTime(String seconds)
  {
    String str;
    if (Tools.isNum(seconds))
    {
      // Splits the seconds into parts and pads each part to two digits by prefixing 00 and keeping
      // the last two characters, so 3725 gives 01:02:05. Hours are taken modulo 24, so 90000 gives
      // 01:00:00.
      int i = Integer.parseInt(seconds);
      long l1 = i % 60;
      long l2 = i / 60 % 60;
      long l3 = i / 60 / 60 % 24;
      String str1 = "00" + l1;
      String str2 = str1.substring(str1.length() - 2);
      String str3 = ("00" + l2);
      str3 = str3.substring(str3.length() - 2);
      String str4 = ("00" + l3);
      str4 = str4.substring(str4.length() - 2);
      str = str4 + ":" + str3 + ":" + str2;
    }
    else
    {
      // Text that Tools.isNum rejects is shown as zero time.
      str = "00:00:00";
    }
    return str;
  }
  
  AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener()
  {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Same collapse-then-expand flow as message type 0, except that the arrow images are left
      // untouched.
      HashMap<String, ViewSkiRebortHodler> viewList = SkingrecodeActivity.this.mAdapter.viewList;
      Iterator<String> iterator = viewList.keySet().iterator();
      while (iterator.hasNext())
      {
        String key = iterator.next();
        ViewSkiRebortHodler hodler = viewList.get(key);
        hodler.scrollView.setVisibility(View.GONE);
        hodler.isShow = false;
      }
      Sport sport = SkingrecodeActivity.this.sportList.get(position);
      ViewSkiRebortHodler dataView = SkingrecodeActivity.this.mAdapter.getDataView(String.valueOf(sport.getSportId()));
      SkingrecodeActivity.this.sportRunIndex = 0;
      if (dataView.isShow)
      {
        dataView.scrollView.setVisibility(View.GONE);
        dataView.isShow = false;
      }
      else
      {
        dataView.scrollView.setVisibility(View.VISIBLE);
        dataView.isShow = true;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 4);
        bundle.putInt("postion", position);
        Message message = new Message();
        message.setData(bundle);
        SkingrecodeActivity.this.setItemDataHandle.sendMessage(message);
      }
    }
  };
  View.OnClickListener goHome = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      // Only the home button calls delNotBottomActivity; the top-left button just finishes this
      // activity. Both buttons slide out the same way.
      if (SkingrecodeActivity.this.homeBtn == view) {
        ActivityManagerTool.getActivityManager().delNotBottomActivity();
      }
      SkingrecodeActivity.this.finish();
      SkingrecodeActivity.this.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
    }
  };
  
  /**
   * Looks up the views in phone_sking_rebort. It must run before initLangValue and initData, which
   * use these fields.
   */
  private void initComponse()
  {
    this.nodataText = ((TextView)findViewById(R.id.ski_record_nodata_text));
    this.topTitle = ((TextView)findViewById(R.id.ski_record_top_title));
    this.leftTitle = ((TextView)findViewById(R.id.ski_record_left_title));
    this.topLeftBtn = ((Button)findViewById(R.id.ski_record_top_left_btn));
    this.topLeftBtn.setVisibility(View.VISIBLE);
    // The top-left and home buttons share goHome, which tells them apart by view identity.
    this.topLeftBtn.setOnClickListener(this.goHome);
    this.listview = ((ListView)findViewById(R.id.ski_record_list));
    this.backView = ((RelativeLayout)findViewById(R.id.ski_record_back_view));
    this.homeBtn = ((ImageView)findViewById(R.id.ski_record_home_btn));
    this.homeBtn.setOnClickListener(this.goHome);
  }
  
  private void initData()
  {
    this.sportList = this.db.getSportList();
    // With no sports, the empty-state view replaces the list, but the adapter is still created and
    // attached below.
    if (this.sportList.size() < 1)
    {
      this.backView.setVisibility(View.VISIBLE);
      this.listview.setVisibility(View.GONE);
    }
    // The adapter gets the handler so that row controls can post messages to it.
    this.mAdapter = new SkingRebortListViewAdapter(this, this.sportList, this.setItemDataHandle);
    this.listview.setAdapter(this.mAdapter);
    this.listview.setOnItemClickListener(this.listItemClick);
  }
  
  private void initLangValue()
  {
    this.topTitle.setTypeface(this.solexBolType);
    this.topTitle.setText(MC_PAGETITLE_page_title_sport_history);
    this.leftTitle.setTypeface(this.solexBolType);
    this.leftTitle.setText(MC_PAGETITLE_page_title_sport);
    this.nodataText.setText(MC_SPORT_history_no_data_msg);
  }
  
  /**
   * Replaces the track overlay with one built from the given points, parsing the latitude and
   * longitude strings as doubles.
   */
  final void printLineInMap(List<SportRunLoction> locations)
  {
    // Drops the previous track first and redraws, so tracks from earlier runs do not pile up.
    mapView.getOverlays().remove(this.line);
    mapView.invalidate();
    this.line = new PathOverlay(-16776961, getApplication());
    Paint paint = new Paint();
    paint.setColor(-16776961);
    paint.setStyle(Paint.Style.STROKE);
    // The path is stroked 3 pixels wide, in the same color passed to the overlay's constructor.
    paint.setStrokeWidth(3.0F);
    this.line.setPaint(paint);
    int i = 0;
    Iterator<SportRunLoction> iterator = locations.iterator();
    while (iterator.hasNext())
    {
      SportRunLoction location = iterator.next();
      GeoPoint point = new GeoPoint(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
      // Centers on the second point, so a one-point track adds its point without moving the map.
      if (i == 1) {
        mapView.getController().setCenter(point);
      }
      this.line.addPoint(point);
      i++;
    }
    mapView.getOverlays().add(this.line);
    mapView.invalidate();
  }
  
  /**
   * Fills one row with a single run's values, each parsed from its stored string before
   * formatting.
   */
  final void setItemData(ViewSkiRebortHodler hodler, SportRun run, int runCount)
  {
    hodler.susVal.setText(this.df.format(Double.parseDouble(run.getSusSpeed())));
    hodler.maxVal.setText(this.df.format(Double.parseDouble(run.getMaxSpeed())));
    hodler.avgVal.setText(this.df.format(Double.parseDouble(run.getAvgSpeed())));
    String distance = run.getDistance();
    // Distance is stored in meters and shown in kilometers with three decimals, so 2500 shows as
    // 2.500.
    double meters = Double.parseDouble(distance);
    double kilometers = meters / 1000.0D;
    String distanceText = new DecimalFormat("######0.000").format(kilometers);
    hodler.disVal.setText(distanceText);
    hodler.verVal.setText(this.df.format(Double.parseDouble(run.getVertical())));
    hodler.calVal.setText(this.df.format(Double.parseDouble(run.getCalories())));
    // Durations are stored as seconds and shown through getTime.
    hodler.liftVal.setText(getTime(run.getLiftTime()));
    hodler.slopVal.setText(getTime(run.getSlopTime()));
    hodler.restVal.setText(getTime(run.getRestTime()));
    // The jump count is shown as stored, without formatting.
    hodler.jumpVal.setText(run.getJump());
    hodler.airVal.setText(getTime(run.getAirTime()));
    hodler.duhVal.setText(this.df.format(Double.parseDouble(run.getDehydration())));
    // The counter text is the run count, a slash, then the one-based index, so 5 runs at index 1
    // gives 5/2.
    hodler.posText.setText(String.valueOf(runCount) + "/" + (this.sportRunIndex + 1));
  }
  
  /**
   * Aggregates all runs of a sport. The three speeds are averaged over the run count, while
   * distance, vertical, calories, dehydration, jumps and the four durations are summed.
   */
  final void setTotalData(ViewSkiRebortHodler hodler, List<SportRun> runs)
  {
    double dehydrationSum = 0.0D;
    long restSum = 0L;
    long airSum = 0L;
    long liftSum = 0L;
    long slopSum = 0L;
    int jumpSum = 0;
    double susSum = 0.0D;
    double maxSum = 0.0D;
    double avgSum = 0.0D;
    double distanceSum = 0.0D;
    double verticalSum = 0.0D;
    double caloriesSum = 0.0D;
    Iterator<SportRun> iterator = runs.iterator();
    while (iterator.hasNext())
    {
      SportRun run = iterator.next();
      String susSpeed = run.getSusSpeed();
      // Commas are stripped before parsing for speeds, distance, vertical and calories; durations,
      // jumps and dehydration are parsed as they are.
      susSum += Double.parseDouble(tofilter(susSpeed));
      String maxSpeed = run.getMaxSpeed();
      maxSum += Double.parseDouble(tofilter(maxSpeed));
      String avgSpeed = run.getAvgSpeed();
      avgSum += Double.parseDouble(tofilter(avgSpeed));
      String distance = run.getDistance();
      distanceSum += Double.parseDouble(tofilter(distance));
      String vertical = run.getVertical();
      verticalSum += Double.parseDouble(tofilter(vertical));
      String calories = run.getCalories();
      caloriesSum += Double.parseDouble(tofilter(calories));
      String liftTime = run.getLiftTime();
      liftSum += Long.parseLong(liftTime);
      String slopTime = run.getSlopTime();
      slopSum += Long.parseLong(slopTime);
      String restTime = run.getRestTime();
      restSum += Long.parseLong(restTime);
      String jump = run.getJump();
      jumpSum += Integer.parseInt(jump);
      String airTime = run.getAirTime();
      airSum += Long.parseLong(airTime);
      String dehydration = run.getDehydration();
      dehydrationSum += Double.parseDouble(dehydration);
    }
    // Example: runs with max speeds 40 and 50 give 45.00, and distances of 1200 and 800 meters
    // give 2.000.
    int size = runs.size();
    hodler.susVal.setText(this.df.format(susSum / size));
    hodler.maxVal.setText(this.df.format(maxSum / size));
    hodler.avgVal.setText(this.df.format(avgSum / size));
    String distanceText = new DecimalFormat("######0.000").format(distanceSum / 1000.0D);
    hodler.disVal.setText(distanceText);
    hodler.verVal.setText(this.df.format(verticalSum));
    hodler.calVal.setText(this.df.format(caloriesSum));
    // The summed seconds go back through getTime, so totals also wrap at 24 hours.
    hodler.liftVal.setText(getTime(String.valueOf(liftSum)));
    hodler.slopVal.setText(getTime(String.valueOf(slopSum)));
    hodler.restVal.setText(getTime(String.valueOf(restSum)));
    hodler.jumpVal.setText(String.valueOf(jumpSum));
    hodler.airVal.setText(getTime(String.valueOf(airSum)));
    hodler.duhVal.setText(this.df.format(dehydrationSum));
    // The counter shows the MC_HOME_title_api_count_start text, a slash, and the run count.
    hodler.posText.setText(MC_HOME_title_api_count_start + "/" + size);
  }
  
  /**
   * Removes every comma, so 1,234.5 becomes 1234.5 before parsing.
   */
  private String tofilter(String value)
  {
    return value.replace(",", "");
  }
  
  /**
   * Builds a MapView fed by a single local MBTiles archive found through Tools.getMapFile and adds
   * it to the layout. It then limits zoom, scrolling and network use.
   */
  public void initMap()
  {
    RelativeLayout mapLayout = (RelativeLayout)findViewById(R.id.ski_record_map_layout);
    // The tile source covers zoom 14 through 18 with 256-pixel tiles, matching the minimum and
    // maximum zoom set below.
    XYTileSource tileSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 14, 18, 256, ".png", new String[0]);
    ResourceProxy resourceProxy = new ResourceProxyImpl(getApplicationContext());
    SimpleRegisterReceiver registerReceiver = new SimpleRegisterReceiver(this);
    File mapFile = Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME, this);
    System.out.println("tileFile:" + mapFile);
    IArchiveFile[] archiveFiles = { MBTilesFileArchive.getDatabaseFileArchive(mapFile) };
    MapTileFileArchiveProvider archiveProvider = new MapTileFileArchiveProvider(registerReceiver, tileSource, archiveFiles);
    MapTileProviderArray providerArray = new MapTileProviderArray(tileSource, null, new MapTileModuleProviderBase[] { archiveProvider });
    mapView = new MapView(this, providerArray.getTileSource().getTileSizePixels(), resourceProxy, providerArray);
    // Index 0 places the map beneath the layout's other children, and the -1 sizes are
    // MATCH_PARENT.
    mapLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(-1, -1));
    mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
    mapView.getController().setZoom(16);
    // Network tile downloads are turned off.
    mapView.setUseDataConnection(false);
    mapView.setMultiTouchControls(true);
    // BoundingBoxE6 takes north, east, south and west in that order, so the scope fields are
    // passed in that order.
    BoundingBoxE6 scrollLimit = new BoundingBoxE6(this.scopeNorth, this.scopeEast, this.scopeSouth, this.scopeWest);
    mapView.setScrollableAreaLimit(scrollLimit);
    mapView.setBuiltInZoomControls(false);
    mapView.setMinZoomLevel(14);
    mapView.setMaxZoomLevel(18);
    double centerLatitude = (this.scopeSouth - this.scopeNorth) / 2.0D + this.scopeNorth;
    double centerLongitude = (this.scopeEast - this.scopeWest) / 2.0D + this.scopeWest;
    // The starting center comes from the MC_Config coordinates.
    mapView.getController().setCenter(new GeoPoint(MC_Config.centerlatitude, MC_Config.centerlongitude));
    mapView.invalidate();
  }
  
  /**
   * Overrides the base hook with an empty body.
   */
  protected void locationSuccessful() {}
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ActivityManagerTool.getActivityManager().add(this);
    setContentView(R.layout.phone_sking_rebort);
    // The order matters here: db must exist before initData, the views must be found before the
    // text and adapter are set up, and the map is built last, after the layout is set.
    this.db = new SportDbOpter(this);
    initComponse();
    initLangValue();
    initData();
    initMap();
    stopLoading();
  }
}
