package com.zenvino.mobile.config;

/**
 * 应用的全局配置和运行状态 (global settings and run state of the app)
 */
public class MC_Config {
	/** 应用服务器地址 (base of the app's API host; tests and the start point it at the stand-in) */
	public static String SERVER_HOST = "http://203.0.113.10";
	/** 离线数据下载地址 (host of the offline data zip on the phone) */
	public static String DATA_HOST = "http://203.0.113.7";
	/** 雪场数据源 (the resort's feed hosts) */
	public static String FEEDS_HOST = "http://feeds.example";
	public static String FEED_HOST = "http://feed.example";
	public static String STATION_HOST = "http://data.station.example";
	public static String RESORT_API_HOST = "http://api.resort.example";
	/** 地址解析 (reverse geocoder) */
	public static String GEOCODER_HOST = "http://maps.google.cn";
	/** 雪崩公告图片 (avalanche bulletin images) */
	public static String AVALANCHE_HOST = "http://www.slf.ch";
	/** 付款方式、语言图标 (payment method and language icons) */
	public static String THESAURUS_HOST = "http://api.tourism-system.com";

	/** 离线地图文件名 (offline map file in assets, copied by Tools.getMapFile) */
	public static String DEFAULT_MAPFILENAME = "Zenvino_New.mbtiles";
	/** 聊天、明信片图片的缓存目录 (set by WelcomeActivity) */
	public static String MESSAGE_UPLOAD_PATH;

	/** 区域中心 (centre of the resort: Verbier) */
	public static double centerlatitude = 46.0964;
	public static double centerlongitude = 7.2286;

	/** 运动页面是否为新启动 */
	public static boolean isNewStart = false;
	/** 是否返回主页 */
	public static boolean isGotoHome = false;
	/** 登录或注册时是否已同意协议 */
	public static boolean appIsAgreementRegister = false;
	public static boolean appIsFirstStart = false;
	/** 平板横屏界面 (tablet UI) */
	public static boolean isLangPlace = false;
	/** 手机启动动画已播放 */
	public static boolean appStartAnimIsRuned = false;

	/** 用户已看到“有更新”的标记 (the user has seen the update badge) */
	public static boolean appPhoneUpdateMainHomeIsClick = false;
	public static boolean appPhoneUpdateMenuIsClick = false;
	public static boolean appPhoneUpdateSettingIsClick = false;
	public static boolean appPadUpdateMainHomeIsClick = false;
	public static boolean appPadUpdateSettingIsClick = false;

	/** 屏幕密度 (display density) */
	public static float sysDintis = 1.0f;
	public static int mainHomeIndex = 0;

	public static String defaultMail = "info@mail.example";
	public static String defaultTel = "+41000000000";
	/** 紧急电话 (emergency number) */
	public static String defaultJinJiTel = "+41000000000";

	/** 聊天服务器 (XMPP host, port 5222) */
	public static String OpenFireURL = "chat.example";
	/** 所有用户共用的聊天密码 (the chat password shared by every user) */
	public static String OpenFireURL_Password = "zenvino";

	/** 当前用户的聊天数据库名 ("Db_<userName>") */
	public static String currentDataBaseName = "";
}
