/*
 * Mutable holder whose fields match the columns of tbl_sport in SportSQLiteHelper. The times and
 * the upload flag are kept as strings, like their VARCHAR columns.
 */
package com.zenvino.mobile.common.data.chat;

public class Sport {

    /**
     * Held as an int here, while SportRun and SportRunLoction store the same id as a long.
     */
    private int sportId;

    private String createTime;

    private String endTime;

    private String userName;
    private String isUpload;

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public int getSportId() {
        return sportId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
