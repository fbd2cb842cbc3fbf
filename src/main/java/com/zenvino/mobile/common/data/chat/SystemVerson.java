/*
 * Public-field record with no behavior; every field except the int id is a String.
 */
package com.zenvino.mobile.common.data.chat;

public class SystemVerson
{

    public int id;
    public String version;
    public String showTime;
    public String baseName;
    public String saison;
    public String language;
    public String isShow;




}
