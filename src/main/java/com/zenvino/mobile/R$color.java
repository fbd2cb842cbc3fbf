/*
 * Maps each color resource name to an int id that Android code passes to color lookups. The class
 * carries no behaviour and no state beyond these static final constants. Unlike the animation ids,
 * these values are not in name order: the com_facebook entries hold the lowest numbers, 2131230720
 * to 2131230726, and the rest run up to 2131230794 for style_Intermediate. The ids are keys, not
 * colors, so a value here says nothing about the shade it names.
 */
package com.zenvino.mobile;

public final class R$color
{

    /**
     * bgColor is 2131230752 while bg_color_deep is 2131230765, so neighbouring names are not
     * neighbouring ids, and no id can be inferred from another by adding an offset.
     */
    public static final int bgColor = 2131230752;
    public static final int bg_color_deep = 2131230765;
    public static final int bg_list_color = 2131230770;
    public static final int bg_list_select_color = 2131230769;
    public static final int bg_regular_button = 2131230758;
    public static final int black = 2131230729;
    public static final int blue = 2131230761;
    public static final int blue_speed = 2131230762;
    public static final int border = 2131230751;
    public static final int btn_bg_color_deep = 2131230768;
    public static final int ch_yellow = 2131230753;
    public static final int chat_list_item_hide = 2131230783;
    public static final int chat_list_item_show = 2131230784;
    public static final int chat_root_bottom = 2131230785;
    /**
     * The com_facebook colors take the first seven ids of this class, 2131230720 through
     * 2131230726, listed here by name rather than by value.
     */
    public static final int com_facebook_blue = 2131230722;
    public static final int com_facebook_loginview_text_color = 2131230726;
    public static final int com_facebook_picker_search_bar_background = 2131230720;
    public static final int com_facebook_picker_search_bar_text = 2131230721;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131230724;
    public static final int com_facebook_usersettingsfragment_connected_text_color = 2131230723;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131230725;
    public static final int gold = 2131230749;
    public static final int gray1 = 2131230766;
    public static final int gray2 = 2131230767;
    public static final int gray3 = 2131230732;
    public static final int gray4 = 2131230733;
    public static final int green = 2131230730;
    public static final int green1 = 2131230731;
    public static final int map_drawline_color_F = 2131230772;
    public static final int map_drawline_color_L = 2131230775;
    public static final int map_drawline_color_O = 2131230773;
    public static final int map_drawline_color_P = 2131230774;
    public static final int map_left_menu_gray = 2131230771;
    public static final int menu_item_gray = 2131230764;
    public static final int offline_data = 2131230788;
    public static final int offline_data_disabled = 2131230789;
    public static final int pad_listview_no_select = 2131230781;
    public static final int pad_listview_select = 2131230780;
    public static final int payment_amout = 2131230759;
    public static final int publicbtnclolr = 2131230778;
    public static final int publicbtnclolr2 = 2131230779;
    public static final int red = 2131230727;
    public static final int red_btn = 2131230763;
    public static final int red_zi = 2131230750;
    public static final int relative_border_color = 2131230782;
    public static final int scan_code_border_blue = 2131230760;
    public static final int search_data_selected_bgColor = 2131230754;
    public static final int station_green = 2131230786;
    public static final int station_red = 2131230787;
    /**
     * The style_ constants fill 2131230790 to 2131230794, but by value the order is Easy, Generic,
     * Expert, Advanced, Intermediate, which differs from the alphabetical order shown.
     */
    public static final int style_Advanced = 2131230793;
    public static final int style_Easy = 2131230790;
    public static final int style_Expert = 2131230792;
    public static final int style_Generic = 2131230791;
    public static final int style_Intermediate = 2131230794;
    public static final int text_color = 2131230756;
    public static final int text_color_pink = 2131230757;
    public static final int text_color_title = 2131230755;
    /**
     * transparent, transparent2 and transparent3 are three separate resources with ids 2131230735
     * to 2131230737, each a key of its own.
     */
    public static final int transparent = 2131230735;
    public static final int transparent2 = 2131230736;
    public static final int transparent3 = 2131230737;
    public static final int transparent_black90 = 2131230745;
    public static final int transparent_gray20 = 2131230744;
    public static final int transparent_green20 = 2131230739;
    public static final int transparent_green80 = 2131230738;
    public static final int transparent_red20 = 2131230741;
    public static final int transparent_red80 = 2131230740;
    public static final int transparent_red90 = 2131230748;
    public static final int transparent_white = 2131230734;
    public static final int transparent_white40 = 2131230747;
    public static final int transparent_white70 = 2131230746;
    public static final int transparent_yellow20 = 2131230743;
    public static final int transparent_yellow80 = 2131230742;
    public static final int up_blue_light = 2131230776;
    public static final int up_dark_gray = 2131230777;
    /**
     * white is 2131230728, one of the lowest ids here, even though it is listed last.
     */
    public static final int white = 2131230728;

    /**
     * The empty constructor is the only non-static member, and instances hold nothing.
     */
    public R$color()
    {
    }
}
