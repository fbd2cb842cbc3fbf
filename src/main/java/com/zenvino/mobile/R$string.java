/*
 * Holds int identifiers for string resources, one public static final constant per name, so code
 * can refer to text by identifier instead of by literal. Every field is a compile-time constant,
 * so javac copies its value into each class that reads it. Editing a number here therefore changes
 * nothing in those callers until they are recompiled too. The 30 values run from 2131296256 to
 * 2131296285 with no gap and no repeat, so each name maps to exactly one identifier.
 */
package com.zenvino.mobile;

public final class R$string {
	/**
	 * Declaration order does not follow value order: this field is 2131296283, while the lowest
	 * value, 2131296256, is declared further down.
	 */
	public static final int app_name = 2131296283;
	public static final int com_crashlytics_android_build_id = 2131296282;
	public static final int com_facebook_choose_friends = 2131296271;
	public static final int com_facebook_dialogloginactivity_ok_button = 2131296256;
	public static final int com_facebook_internet_permission_error_message = 2131296275;
	public static final int com_facebook_internet_permission_error_title = 2131296274;
	public static final int com_facebook_loading = 2131296273;
	public static final int com_facebook_loginview_cancel_action = 2131296262;
	public static final int com_facebook_loginview_log_in_button = 2131296258;
	public static final int com_facebook_loginview_log_out_action = 2131296261;
	public static final int com_facebook_loginview_log_out_button = 2131296257;
	public static final int com_facebook_loginview_logged_in_as = 2131296259;
	public static final int com_facebook_loginview_logged_in_using_facebook = 2131296260;
	public static final int com_facebook_logo_content_description = 2131296263;
	public static final int com_facebook_nearby = 2131296272;
	public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131296268;
	public static final int com_facebook_placepicker_subtitle_format = 2131296267;
	public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131296269;
	public static final int com_facebook_picker_done_button_text = 2131296270;
	public static final int com_facebook_requesterror_password_changed = 2131296278;
	public static final int com_facebook_requesterror_permissions = 2131296280;
	public static final int com_facebook_requesterror_reconnect = 2131296279;
	public static final int com_facebook_requesterror_relogin = 2131296277;
	public static final int com_facebook_requesterror_web_login = 2131296276;
	public static final int com_facebook_tooltip_default = 2131296281;
	public static final int com_facebook_usersettingsfragment_log_in_button = 2131296264;
	public static final int com_facebook_usersettingsfragment_logged_in = 2131296265;
	public static final int com_facebook_usersettingsfragment_not_logged_in = 2131296266;
	public static final int facebook_app_id = 2131296285;
	public static final int slider_text = 2131296284;
}
