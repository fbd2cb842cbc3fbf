/*
 * Holds int identifiers for style resources as public static final constants, which javac inlines
 * into every caller, just as it does the string identifiers.
 */
package com.zenvino.mobile;

public final class R$style {
	/**
	 * The 13 values span 2131361792 to 2131361804 with none repeated or skipped, and none matches
	 * any string identifier.
	 */
	public static final int AppBaseTheme = 2131361795;
	public static final int AppTheme = 2131361796;
	public static final int IMTheme_Basic = 2131361798;
	public static final int IMTheme_Transparent = 2131361799;
	public static final int activityTheme = 2131361797;
	public static final int chat_content_date_style = 2131361801;
	public static final int chat_text_date_style = 2131361800;
	public static final int chat_text_name_style = 2131361802;
	public static final int com_facebook_loginview_default_style = 2131361792;
	public static final int com_facebook_loginview_silver_style = 2131361793;
	public static final int dialog = 2131361804;
	public static final int foodRatingBar = 2131361803;
	public static final int tooltip_bubble_text = 2131361794;
}
