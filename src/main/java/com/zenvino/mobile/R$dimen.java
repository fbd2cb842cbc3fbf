/*
 * Names each dimension resource with an int id for Android dimension lookups. The values are
 * opaque keys that the platform resolves to sizes, and the class itself stores nothing else.
 */
package com.zenvino.mobile;

public final class R$dimen
{

    public static final int activity_horizontal_margin = 2131165198;
    public static final int activity_vertical_margin = 2131165199;
    /**
     * The com_facebook dimension ids occupy the bottom of the range, 2131165184 to 2131165197,
     * even though this listing is sorted by name.
     */
    public static final int com_facebook_loginview_compound_drawable_padding = 2131165192;
    public static final int com_facebook_loginview_padding_bottom = 2131165191;
    public static final int com_facebook_loginview_padding_left = 2131165188;
    public static final int com_facebook_loginview_padding_right = 2131165189;
    public static final int com_facebook_loginview_padding_top = 2131165190;
    public static final int com_facebook_loginview_text_size = 2131165193;
    public static final int com_facebook_picker_divider_width = 2131165185;
    public static final int com_facebook_picker_place_image_size = 2131165184;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131165196;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131165195;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131165194;
    public static final int com_facebook_tooltip_horizontal_padding = 2131165197;
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131165187;
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131165186;
    /**
     * effective_length and effective_velocity are adjacent ids, 2131165209 and 2131165210, the
     * highest in this class. The names give no unit, which comes from the resource itself.
     */
    public static final int effective_length = 2131165209;
    public static final int effective_velocity = 2131165210;
    public static final int list_padding = 2131165201;
    public static final int mask_text_margin_left = 2131165204;
    public static final int mask_text_margin_top = 2131165205;
    public static final int mask_text_size = 2131165203;
    public static final int shadow_width = 2131165202;
    public static final int slidable_length = 2131165208;
    public static final int slider_margin_left = 2131165206;
    public static final int slider_margin_top = 2131165207;
    /**
     * slidingmenu_offset, at 2131165200, sits between activity_vertical_margin and list_padding by
     * value.
     */
    public static final int slidingmenu_offset = 2131165200;

    public R$dimen()
    {
    }
}
