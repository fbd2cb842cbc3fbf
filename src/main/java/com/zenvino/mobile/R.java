package com.zenvino.mobile;

public final class R
{

    public R()
    {
    }
}
