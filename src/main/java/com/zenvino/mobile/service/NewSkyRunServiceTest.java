/*
 * Android service that records skiing sessions from GPS fixes and writes each session and each run
 * to a local sport database. The location and satellite listeners feed fixes into loactionHandle,
 * which works out speed, ski status and altitude, stores points, and pushes display values to UI
 * handlers that other code assigns. Nearly all state is static and shared, so the control methods
 * (startRun, doPause, doPreces, doStop, doReStart) act on the one session whichever caller invokes
 * them. A session needs onStart to run first, because it creates db, lm and vbtime, and those
 * control methods use them. Achievements are sent through UserUtil only while the area flag on
 * SkingCloneActivity is true.
 */
package com.zenvino.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenvino.mobile.activity.phone.sky.SkingCloneActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.common.listener.SportSensorListener;
import com.zenvino.mobile.common.timer.ZenvinoTimer;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.MyLog;
import com.zenvino.mobile.tools.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * All fields are static and shared by every instance, so a second start of the service keeps the
 * counters, lists and gpsIsStart left by the first.
 */
public class NewSkyRunServiceTest extends Service {
    public final static String ACTION = "com.zenvino.mobile.service.NewSkyRunService"; // Service的action
    /**
     * Latest accepted GPS fix; loactionHandle only updates display values and keeps points in
     * locationList when this is non-null.
     */
    static Location cLocation;
    public static LocationManager lm;
    public static Context mContext;
    private static SportDbOpter db;
    private static long runId;

    public static final int SportType_Rest = 1; // 休息
    public static final int SportType_SKI = 2; // 滑雪
    public static final int SportType_SIT = 3; // 静坐、上缆车

    public static final int STATUS_START = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 3;
    /**
     * Set to STATUS_START by startRun, doReStart and doPreces, STATUS_PAUSE by doPause and
     * STATUS_STOP by doStop; initAll puts it back to 0.
     */
    public static int status = 0; // 状态 STATUS_START = 1;STATUS_PAUSE =2;STATUS_STOP =3;
    static int times = 0; // 跳跃次数
    static DecimalFormat df = new DecimalFormat("######0.00"); // 数字格式化对象

    static double preLongitude = 0; // 前一经度
    static double preLatitude = 0; // 前一纬度
    static double preAlitude = 0; // 前一海拔高度

    private static long sportId = -1; // 运动ID
    static long ariTime = 0; // 空中停留时间
    static int jumpTime = 0; // 跳跃次数
    static long jumpStartTime = 0;

    static float totalCalories = 0; // 消耗的卡路里
    static float totalDehydration = 0; // 当前滑行时间脱水量

    /** 个人基本数据 **/
    static float weight = 60;
    static float height = 175;
    static int gender = 1;
    static int age = 23;

    /**
     * Groups of speed samples read by getSusSpeedValue, which takes the smallest non-zero value of
     * each group and then the largest of those.
     */
    static List<List<Double>> susSpeedList = new ArrayList<List<Double>>();
    static List<Double> speedList = new ArrayList<Double>();

    /** GPS FOR START **/
    static boolean gpsIsStart = false;
    /**
     * The message sent here carries the boolean "flag": false from onStart while no fix has
     * arrived yet, true on the first fix.
     */
    public static Handler skyGpsHandle; // 监测GPS状态hander
    public static Handler skyTimeHander; // 滑行计时hander
    public static Handler skyLocationHander; // 界面位置信息更新hander
    public static Handler skySaveHandle;
    public static Handler skyBtnHandle;
    public static Handler hasNoHandle;
    public static boolean runIsInit = false; // 存储的滑行数据是否初始化


    /**
     * loactionHandle drops every message once this is 2, so a late fix posted after onDestroy
     * changes nothing.
     */
    public static int serviceIsStart = 0; // 0 服务未启动 1服务已启动 2服务已销毁

    /**
     * Set by the GPS status listener to the number of satellites it counted; location fixes after
     * the first are ignored while it is below 3.
     */
    public static int weiXingMinCount = 0;
    public static int checkStarTimes = 0;

    /** 一些控制的参数 **/
    static int lastStatus = 1; // 上次状态
    static int currentStatus = 1; // 当前状态值

    static int currentLocationIndex = 0; // 位置信息index
    static long updateLocationTime = 0; // 当前一次的位置更新时间

    static double showDistance = 0; // 界面显示滑行距离
    static double runDistance = 0; // 滑行总距离

    static long skyRunTime = 0; // 滑行时间
    static long skyRestTime = 0; // 停滞时间
    static long skyLeftTime = 0; // 乘坐缆车时间

    static double showSpeed = 0; // 页面显示速度
    static double currentMaxSpeed = 0; // 当前滑行最大速度

    static double showAlitude = 0; // 界面显示海拔
    public static List<SkyLocation> userShowLocation = new ArrayList<SkyLocation>(); // 用户界面地图显示坐标点

    static List<SkyLocation> userSaveLocation = new ArrayList<SkyLocation>(); // 保存坐标点信息列表
    static List<SkyLocation> locationList = new ArrayList<SkyLocation>(); // 临时存放点

    /** 处理动态更改的配置参数 **/
    public static double defaultAltitudeUP = 1.0; // 海拔增加过滤
    public static double defaultAltitudeDOWN = 0.6; // 过滤抖动数据
    public static double defaultSpeedDown = 7.0; // 高于次值为下行
    public static double defaultSpeedWalk = 3.0; // 步行速度阈值

    /**
     * With the value 2, fixes at index 6, 8, 10 and so on are forwarded, and fixes 1 to 5 are
     * always skipped.
     */
    public static int splitReturnLocation = 2; // 每隔几个GPS点处理一次
    static int currentLoactionIndex = 0; // gps上一次pushlocation时更新索引

    /** 记录用户升高/若升高.单位为米。 **/
    static double totalHeight = 0;
    private static double totalDistance = 0; // 记录总运动距离

    /**
     * 启动滑行服务
     */
    public static void startRun() {
        try {
            initAll();
            serviceIsStart = 1;

            // initAll has just set sportId to -1, so this branch always runs and each call opens a
            // new sport row.
            if (sportId == -1) {
                insertSportData();
            }

            ariTime = 0;



            vbtime.startTimer();


            if (skyBtnHandle != null) {
                Message msg = new Message();
                skyBtnHandle.sendMessage(msg);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        status = NewSkyRunServiceTest.STATUS_START;

        // new Handler() binds to the calling thread's Looper, so startRun must be called on a
        // thread that has one, such as the main thread or a listener callback.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 500 ms the last known location from Tools goes to loactionHandle so the
                // screen gets a first point without waiting for the next GPS callback; this bundle
                // has no "speed" key, so Bundle.getDouble returns 0 and the first speed shows as
                // 0.
                if (Tools.getLocation() != null) {

                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("longitude",
                            Tools.getLocation().getLongitude());
                    bundle.putDouble("latitude", Tools.getLocation()
                            .getLatitude());
                    bundle.putDouble("altitude", Tools.getLocation()
                            .getAltitude());
                    bundle.putLong("time", new Date().getTime());
                    msg.setData(bundle);

                    loactionHandle.sendMessage(msg);
                }
            }
        }, 500);

    }

    /**
     * 重新启动计时
     */
    public static void doReStart() {
        initAll();
        ariTime = 0;
        // Forces a new sport row even if one was open before this call.
        sportId = -1;

        if (sportId == -1) {
            insertSportData();
        }

        vbtime.startTimer();


        if (skyBtnHandle != null) {
            Message msg = new Message();
            skyBtnHandle.sendMessage(msg);
        }

        status = NewSkyRunServiceTest.STATUS_START;

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Tools.getLocation() != null) {
                    Location locationTmp = Tools.getLocation();
                    cLocation = locationTmp;

                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("longitude",
                            Tools.getLocation().getLongitude());
                    bundle.putDouble("latitude", Tools.getLocation()
                            .getLatitude());
                    bundle.putDouble("altitude", Tools.getLocation()
                            .getAltitude());
                    bundle.putDouble("speed", Tools.getLocation().getSpeed());
                    bundle.putLong("time", new Date().getTime());
                    msg.setData(bundle);

                    loactionHandle.sendMessage(msg);
                }
            }
        }, 500);

    }


    /**
     * 记录上一次的坐标点位置，继续移动
     */
    public static void doPreces() {

        if (cLocation != null) {
            NewSkyRunServiceTest.preLatitude = cLocation.getLatitude();
            NewSkyRunServiceTest.preLongitude = cLocation.getLongitude();
        }

        vbtime.proceedTimer();


        status = NewSkyRunServiceTest.STATUS_START;
    }

    /**
     * 暂停本次任务
     */
    public static void doPause() {

        vbtime.pauseTimer();


        status = NewSkyRunServiceTest.STATUS_PAUSE;

    }

    /**
     * 停止整个计时操作
     */
    public static void doStop() {
        try {
            // insertSportRunData ends by calling initRun, which zeros totalHeight; the value is
            // kept in runHeight and put back so the height achievement below still sees it.
            double runHeight = totalHeight;
            insertSportRunData();
            totalHeight = runHeight;

            if (SkingCloneActivity.isInZenvinoArea) {
                // totalDistance already includes this run, added in insertSportRunData; each chain
                // sends at most one achievement, for example 7000 gives the 5 bucket, 15000
                // exactly gives the 15 bucket and 45000 gives the 40 bucket.
                if (totalDistance >= 5000 && totalDistance < 15000) {
                    UserUtil.sendUserAchievementToServer("explore_sport_distance_5",
                            SkingCloneActivity.mContext);
                } else if (totalDistance >= 15000 && totalDistance < 40000) {
                    UserUtil.sendUserAchievementToServer("explore_sport_distance_15",
                            SkingCloneActivity.mContext);
                } else if (totalDistance >= 40000) {
                    UserUtil.sendUserAchievementToServer("explore_sport_distance_40",
                            SkingCloneActivity.mContext);
                }

                // Same banding for climbed height: 350 sends the 200 achievement, 500 exactly
                // sends the 500 one, and anything below 200 sends nothing.
                if (totalHeight >= 200 && totalHeight < 500) {
                    UserUtil.sendUserAchievementToServer("explore_sport_height_200",
                            SkingCloneActivity.mContext);
                } else if (totalHeight >= 500 && totalHeight < 1000) {
                    UserUtil.sendUserAchievementToServer("explore_sport_height_500",
                            SkingCloneActivity.mContext);
                } else if (totalHeight >= 1000) {
                    UserUtil.sendUserAchievementToServer("explore_sport_height_1000",
                            SkingCloneActivity.mContext);
                }
            }

            vbtime.stopTimer();

            status = NewSkyRunServiceTest.STATUS_STOP;

            sportListener.stop();

            // initAll calls initRun itself, so this first call only clears the run lists once more
            // before the wider reset.
            initRun();
            initAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止监听GPS
     */
    public static void doStopListener() {
        lm.removeGpsStatusListener(listener);
        lm.removeUpdates(locationListener);
    }


    // initAll
    private static void initAll() {
        initRun();

        NewSkyRunServiceTest.status = 0; // 当前状态
        NewSkyRunServiceTest.currentLoactionIndex = 0; // gps上一次pushlocation时更新索引

        // clear() empties the old list object, which other holders of this public list still
        // reference, and then a fresh list replaces it here.
        userShowLocation.clear();
        userShowLocation = new ArrayList<SkyLocation>();

        showAlitude = 0;
        showSpeed = 0;
        showDistance = 0;

        currentLocationIndex = 0;
        lastStatus = 1;
        currentStatus = 1;
        preLatitude = 0;
        preLongitude = 0;
        sportId = -1;

        totalDistance = 0;

    }

    /**
     * Resets per-run data: stored points, speed samples, distance, timings, jumps, height,
     * calories, dehydration and max speed, so the next run starts from zero.
     */
    private static void initRun() {
        userSaveLocation.clear();
        userSaveLocation = new ArrayList<SkyLocation>();

        speedList.clear();
        speedList = new ArrayList<Double>();

        susSpeedList.clear();
        susSpeedList = new ArrayList<List<Double>>();

        locationList.clear();
        locationList = new ArrayList<SkyLocation>();

        /** 数据初始化 **/

        runDistance = 0;
        times = 0;

        ariTime = 0;

        skyLeftTime = 0;
        skyRunTime = 0;
        skyRestTime = 0;

        totalHeight = 0;
        totalCalories = 0;
        totalDehydration = 0;
        currentMaxSpeed = 0;
        updateLocationTime = 0;
    }

    /**
     * Returns one speed value for the run and empties susSpeedList. With groups [0,5,3] and
     * [8,0,6] each group gives its non-zero minimum, 3 and 6, and the result is the larger, 6.
     * With no groups it gives the smallest non-zero value of speedList, for example 2 from
     * [0,4,2]; all zeros or empty lists give 0.
     */
    private static double getSusSpeedValue() {
        double speed = 0;
        List<Double> subSpeedArray = new ArrayList<Double>();
        if (susSpeedList.size() > 0) {
            // 每组取非零最小值
            for (List<Double> subSeepdList : susSpeedList) {
                double maxTmp = 0;
                for (double d : subSeepdList) {
                    if (d != 0) {
                        if (maxTmp == 0)
                            maxTmp = d;
                        if (maxTmp > d) {
                            maxTmp = d;
                        }
                    }
                }
                subSpeedArray.add(maxTmp);
            }

            // 比较临时速度数组
            double maxTmp = 0;
            for (double d : subSpeedArray) {
                if (d != 0) {
                    if (maxTmp == 0)
                        maxTmp = d;
                    if (maxTmp < d) {
                        maxTmp = d;
                    }
                }
            }
            speed = maxTmp;

        } else { // 取速度列表中的非零最小值

            double maxTmp = 0;
            for (double d : speedList) {
                if (d != 0) {
                    if (maxTmp == 0)
                        maxTmp = d;
                    if (maxTmp > d) {
                        maxTmp = d;
                    }
                }
            }

            speed = maxTmp;
        }

        susSpeedList.clear();

        return speed;
    }

    /**
     * Builds a SportRun from the run totals, stores it and its points under the current sportId,
     * records the new runId, then resets the run data through initRun.
     */
    static long insertSportRunData() {
        // 插入滑行相关数据

        double susSpeed = getSusSpeedValue();
        // Average speed is distance over moving plus resting seconds, times 3.6; 1200 over 300000
        // ms gives 1200 / 300 = 4, shown as 14.40. Zero elapsed time gives 0 and avoids dividing
        // by zero.
        double runSeconds = (skyRestTime + skyRunTime) / 1000.0;
        double avgSpeed = runSeconds > 0 ? (runDistance / runSeconds) * 3.6
                : 0;

        SportRun run = new SportRun();
        run.setSportId(sportId);
        run.setSusSpeed(df.format(susSpeed));
        run.setAvgSpeed(df.format(avgSpeed));
        run.setMaxSpeed(df.format(currentMaxSpeed)); // 最大速度
        run.setDistance(df.format(runDistance));
        run.setVertical(df.format(totalHeight));
        run.setCalories(df.format(totalCalories));
        // Times are kept in milliseconds and stored as whole seconds, so 59999 ms is stored as 59.
        run.setLiftTime(String.valueOf(skyLeftTime / 1000));
        run.setSlopTime(String.valueOf(NewSkyRunServiceTest.skyRunTime / 1000));
        run.setRestTime(String.valueOf(NewSkyRunServiceTest.skyRestTime / 1000));
        run.setJump(String.valueOf(NewSkyRunServiceTest.times));
        run.setAirTime(String.valueOf(ariTime / 1000));
        run.setDehydration(String.valueOf(totalDehydration));

        // The id returned for the run row is saved in runId and then used to tie the point list to
        // both the sport and the run.
        NewSkyRunServiceTest.runId = db.addSportRun(run);
        db.addSportRunLocationList(userSaveLocation, sportId, runId);

        // 去发送滑行一次成就
        if (SkingCloneActivity.isInZenvinoArea) {
            UserUtil.sendUserAchievementToServer("explore_sport_run_one"
                    , SkingCloneActivity.mContext);
        }

        // Only runs inside the area count toward the session total that doStop checks for distance
        // achievements.
        if (SkingCloneActivity.isInZenvinoArea) {
            totalDistance += runDistance;
        }

        initRun();
        return NewSkyRunServiceTest.runId;
    }

    /**
     * Creates the sport row with creation and end time both set to now and the upload flag "0",
     * and stores the returned id in sportId; the user name stays empty when nobody is logged in.
     */
    private static long insertSportData() {
        // 插入滑行数据
        String userName = "";
        if (ZenvinoData.isLogin(mContext)) {
            userName = ZenvinoData.getUserInfo(mContext).get("userName")
                    .toString();
        }

        Sport sport = new Sport();
        sport.setCreateTime(Tools.getNowTimeStr());
        sport.setEndTime(Tools.getNowTimeStr());
        sport.setIsUpload("0");
        sport.setUserName(userName);
        return sportId = db.addSport(sport);

    }

    /**
     * sportListener must be assigned before this is called, since it is used directly here and in
     * doStop.
     */
    static void initShake() {
        sportListener.setOnShakeListener(new NewSkyRunServiceTest$7());

    }

    @Override
    public IBinder onBind(Intent intent) {
        NewSkyRunServiceTest.lm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);

        return null;
    }

    @Override
    public void onDestroy() {

        // Marking the service as destroyed makes loactionHandle ignore any messages still queued.
        serviceIsStart = 2;

        lm.removeUpdates(locationListener);

        super.onDestroy();
    }

    // 改为GPS精确滑行数据采集
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            // The first fix is not processed as a point; it only reports that GPS is working,
            // starts the run and marks the stored data as ready.
            if (gpsIsStart == false) {
                Message msg = new Message();
                msg.getData().putBoolean("flag", true);
                if (skyGpsHandle != null) {
                    skyGpsHandle.sendMessage(msg);
                }
                gpsIsStart = true;

                startRun();
                runIsInit = true;

            } else {
                // 可见卫星数不少于3颗时才处理位置
                if (weiXingMinCount >= 3) {
                    // The index counts only fixes accepted with enough satellites, and together
                    // with splitReturnLocation it decides which fixes are forwarded.
                    currentLocationIndex++; // 更新索引
                    cLocation = location;
                    gpsIsStart = true;

                    MyLog.i("sky", "==================currentLocationIndex:"
                            + currentLocationIndex);

                    if (currentLocationIndex > 5
                            && (currentLocationIndex % splitReturnLocation) == 0) {

                        // An altitude below 1 is treated as not valid, and such fixes are dropped
                        // even when their index qualifies.
                        if (location.getAltitude() < 1) {
                            // 海拔无效的位置不处理
                            return;
                        }

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("longitude", location.getLongitude());
                        bundle.putDouble("latitude", location.getLatitude());
                        bundle.putDouble("altitude", location.getAltitude());
                        bundle.putDouble("speed", location.getSpeed());
                        // The bundle carries the time of posting, not the fix time; loactionHandle
                        // compares it with the previous post to judge the spacing of updates.
                        bundle.putLong("time", new Date().getTime());
                        msg.setData(bundle);

                        loactionHandle.sendMessage(msg);
                    }
                }

            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    System.out.println("当前GPS状态为服务区外状态");
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    System.out.println("当前GPS状态为暂停服务状态");
                    break;

                case LocationProvider.AVAILABLE:
                    System.out.println("当前GPS状态为可见状态");
                    break;
            }
        }

        public void onProviderEnabled(String provider) {
            Location location = lm.getLastKnownLocation(provider);
        }

        public void onProviderDisabled(String provider) {

        }

    };

    /**
     * Counts every satellite in the current status list, including ones not used in a fix, and
     * stops once the count is above getMaxSatellites.
     */
    public static GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {

            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    GpsStatus status = lm.getGpsStatus(null);  //取当前状态

                    int maxSatellites = status.getMaxSatellites();
                    Iterator<GpsSatellite> it = status.getSatellites().iterator();

                    int count = 0;
                    while (it.hasNext() && count <= maxSatellites) {
                        GpsSatellite s = it.next();

                        count++;
                    }

                    weiXingMinCount = count;

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Per-instance counter of recorded speed samples, reset only when the class is loaded.
     */
    private static int recordSpeedNum = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming flags are replaced by START_FLAG_RETRY before the superclass handles the
        // start request.
        return super.onStartCommand(intent, START_FLAG_RETRY, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // User data is read first, then the database is opened, then the listeners are registered,
        // and the timer is created before startRun can be reached from the else branch below.
        initUserInfo();

        NewSkyRunServiceTest.db = new SportDbOpter(this.getApplicationContext());

        NewSkyRunServiceTest.lm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        lm.addGpsStatusListener(listener);
        // Fixes may be delivered as often as every 3 seconds once GPS is running.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.1f,
                locationListener);


        vbtime = new ZenvinoTimer(getApplicationContext(), changeTimerHandle);

        // gpsIsStart is static, so if an earlier start already got a fix the run begins at once
        // here instead of waiting for the first fix.
        if (gpsIsStart == false) {
            Message msg = new Message();
            msg.getData().putBoolean("flag", false);
            if (skyGpsHandle != null) {
                skyGpsHandle.sendMessage(msg);
            }
        }
        else
            startRun();
    }

    /**
     * Reads weight, height, age and gender from settings; a missing or non-numeric value makes
     * parseInt or parseFloat throw, and that exception leaves onStart before db and the listeners
     * are set up.
     */
    private void initUserInfo() {
        // 获取当前用户信息

        String wight = ZenvinoData.getSetting(getApplicationContext(),
                "User_Weight");
        String height = ZenvinoData.getSetting(getApplicationContext(),
                "User_Height");
        String age = ZenvinoData.getSetting(getApplicationContext(), "User_Age");
        String gender = ZenvinoData.getSetting(getApplicationContext(),
                "User_Gender");

        NewSkyRunServiceTest.gender = Integer.parseInt(gender);
        NewSkyRunServiceTest.age = Integer.parseInt(age);
        NewSkyRunServiceTest.weight = Float.parseFloat(wight);
        NewSkyRunServiceTest.height = Float.parseFloat(height);

    }

    static SportSensorListener sportListener;
    public static ZenvinoTimer vbtime;

    @SuppressWarnings("deprecation")
    static Handler loactionHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Location locationIn = new Location("aa");
            long upLocationTime = 0;
            double curSpeed = 0;

            if (serviceIsStart == 2) {
                return;
            }

            double altitudeV = 0;

            if (SkingCloneActivity.isInZenvinoArea) {
                Bundle bundle = msg.getData();
                locationIn.setLongitude(bundle.getDouble("longitude"));
                locationIn.setLatitude(bundle.getDouble("latitude"));
                locationIn.setAltitude(bundle.getDouble("altitude"));
                locationIn.setSpeed((float) bundle.getDouble("speed"));
                upLocationTime = bundle.getLong("time");

                // Speed comes in metres per second and becomes km/h by times 3.6; 5 m/s gives 18,
                // but if the last post came within 1000 ms it is divided by 4, giving 4.5.
                if (upLocationTime - updateLocationTime > 1000) {
                    curSpeed = bundle.getDouble("speed") * 3.6;
                } else {
                    curSpeed = (bundle.getDouble("speed") * 3.6) / 4.0;
                }

                // preAlitude is taken from cLocation after this comparison, so each point is
                // compared with the altitude of the fix before it.
                altitudeV = locationIn.getAltitude() - preAlitude; // 本次计算所得海拔值

                // Once a point is marked SportType_SKI the status stays SKI for later points,
                // because a drop or no change only sets Rest when the status is not already SKI.
                if (altitudeV > 0) // 滑雪 海拔上升
                {
                    currentStatus = SportType_SKI;
                } else {
                    if (currentStatus != SportType_SKI) {
                        currentStatus = SportType_Rest;
                    }
                }

                if (cLocation != null) {

                    // 界面显示速度
                    showSpeed = curSpeed;
                    showAlitude = cLocation.getAltitude();

                    preLongitude = cLocation.getLongitude();
                    preLatitude = cLocation.getLatitude();
                    preAlitude = cLocation.getAltitude();

                }

                // 记录最大速度
                if (curSpeed > currentMaxSpeed) {
                    currentMaxSpeed = curSpeed;
                    if (currentMaxSpeed >= 50
                            && SkingCloneActivity.isInZenvinoArea) {
                        UserUtil.sendUserAchievementToServer("explore_sport_over_50",
                                SkingCloneActivity.mContext);
                    }

                }

                SkyLocation location = new SkyLocation();
                location.setAltitude(showAlitude);
                location.setLatitude(locationIn.getLatitude());
                location.setLongitude(locationIn.getLongitude());
                location.setDate(new Date());
                location.setSkiStatus(currentStatus);
                location.setSpeed(showSpeed);

                if (cLocation != null) {
                    locationList.add(location);

                    // Compares the status of the two newest points; a change that ends on SKI only
                    // writes a log line.
                    if (locationList.size() > 1) {
                        if (locationList.get(locationList.size() - 1).getSkiStatus()
                                != locationList.get(
                                locationList.size() - 2)
                                .getSkiStatus() && currentStatus == SportType_SKI) {

                            MyLog.i("JUMP",
                                    "new jump time start ="
                                            + new Date().getTime());
                        }
                    }
                }

                // 保存当前位置信息点
                userSaveLocation.add(location);

                // After adding and trimming, locationList holds at most four points; a list of
                // size 5 goes back to 4.
                if (locationList.size() >= 5)
                    locationList.remove(0);

                // 发送界面更新信息
                if (skyLocationHander != null) {
                    Message msgShow = new Message();
                    Bundle bundleShow = new Bundle();
                    bundleShow.putDouble("showAlitude", showAlitude);
                    bundleShow.putDouble("showSpeed", showSpeed);
                    bundleShow.putDouble("showDistance", showDistance);
                    bundleShow.putInt("jump", times);

                    // Air time is shown in seconds rounded half up to two places; 1234 ms gives
                    // 1.234, which becomes 1.23.
                    double ariTimeNum = ((double) ariTime / (double) 1000);

                    BigDecimal bb = new BigDecimal(ariTimeNum);
                    double f1 = bb.setScale(2, RoundingMode.HALF_UP)
                            .doubleValue();

                    bundleShow.putDouble("airtime", f1);

                    msgShow.setData(bundleShow);

                    if (serviceIsStart != 2 && skyLocationHander != null) {
                        skyLocationHander.sendMessage(msgShow);
                    }
                }

            }

            // Runs even when the area flag is false, so the next message compares its time with 0
            // and is treated as more than a second later.
            updateLocationTime = upLocationTime;
        }
    };

    /**
     * Receives tick messages from vbtime with hour, minute and second as strings and forwards them
     * to skyTimeHander.
     */
    Handler changeTimerHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String hour = bundle.getString("hour");
            String minute = bundle.getString("minute");
            String second = bundle.getString("second");

            // parseInt throws on a missing or non-numeric hour; from one hour on, every tick sends
            // the hours achievement again while in the area.
            if (Integer.parseInt(hour) >= 1 && SkingCloneActivity.isInZenvinoArea) {
                UserUtil.sendUserAchievementToServer("explore_sport_run_hours",
                        SkingCloneActivity.mContext);
            }

            if (skyTimeHander != null) {
                Message msgTo = new Message();
                Bundle bundleTo = new Bundle();
                bundleTo.putString("hour", hour);
                bundleTo.putString("second", second);
                bundleTo.putString("minute", minute);
                msgTo.setData(bundleTo);

                if (skyTimeHander != null) {
                    skyTimeHander.sendMessage(msgTo);
                }
            }

        }

    };

}
