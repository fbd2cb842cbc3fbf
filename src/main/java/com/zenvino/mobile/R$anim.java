/*
 * Holds one int constant per animation resource, the ids Android code hands to resource lookups
 * such as loading an animation, instead of naming a file. The class keeps no state and has no
 * methods beyond an empty constructor. The values matter only as distinct keys, so doing
 * arithmetic on them means nothing.
 */
package com.zenvino.mobile;

public final class R$anim
{

    /**
     * Ids in this class run consecutively from 2130968576 here to 2130968608 for tip, one step per
     * name in alphabetical order, so each name maps to its own key.
     */
    public static final int anim_alpha_in = 2130968576;
    public static final int anim_alpha_out = 2130968577;
    public static final int anim_enter = 2130968578;
    public static final int anim_fade_in = 2130968579;
    public static final int anim_fade_out = 2130968580;
    public static final int anim_from_bottom = 2130968581;
    public static final int anim_from_left = 2130968582;
    public static final int anim_from_right = 2130968583;
    public static final int anim_from_top = 2130968584;
    public static final int anim_menu_from_left = 2130968585;
    public static final int anim_menu_from_right = 2130968586;
    public static final int anim_out = 2130968587;
    public static final int anim_rotate = 2130968588;
    public static final int anim_to_bottom = 2130968589;
    public static final int anim_to_left = 2130968590;
    public static final int anim_to_right = 2130968591;
    public static final int anim_to_top = 2130968592;
    public static final int anim_weather_down1 = 2130968593;
    public static final int anim_weather_down2 = 2130968594;
    public static final int anim_weather_from_left = 2130968595;
    public static final int anim_weather_from_right = 2130968596;
    public static final int anim_weather_table_from_left = 2130968597;
    public static final int anim_weather_table_from_right = 2130968598;
    public static final int anim_weather_up1 = 2130968599;
    public static final int anim_weather_up2 = 2130968600;
    public static final int cancel_rc = 2130968601;
    public static final int cancel_rc2 = 2130968602;
    public static final int home_anim_text_to_top = 2130968603;
    public static final int home_anim_to_top = 2130968604;
    public static final int maprotate = 2130968605;
    public static final int pad_anim_from_right = 2130968606;
    public static final int pad_anim_to_left = 2130968607;
    public static final int tip = 2130968608;

    /**
     * Nothing to set up, since every other member is a static final constant.
     */
    public R$anim()
    {
    }
}
