/*
 * Ids for four raw resources, consecutive from 2131034112 to 2131034115, used as keys for opening
 * them.
 */
package com.zenvino.mobile;

public final class R$raw
{

    public static final int aw = 2131034112;
    public static final int level_ab = 2131034113;
    public static final int level_s = 2131034114;
    public static final int success = 2131034115;

    public R$raw()
    {
    }
}
