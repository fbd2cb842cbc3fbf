/*
 * Lookup id for the one integer resource, not its value.
 */
package com.zenvino.mobile;

public final class R$integer
{

    public static final int num_cols = 2131492864;

    public R$integer()
    {
    }
}
