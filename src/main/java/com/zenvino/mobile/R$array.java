/*
 * Int ids for three array resources, used as keys in Android resource lookups.
 */
package com.zenvino.mobile;

public final class R$array
{

    public static final int verbiers = 2131427328;
    public static final int verbiers_disable = 2131427329;
    public static final int verbiers_keys = 2131427330;

    public R$array()
    {
    }
}
