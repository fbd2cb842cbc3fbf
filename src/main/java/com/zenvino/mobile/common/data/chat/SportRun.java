/*
 * Mutable holder whose fields match the columns of tbl_sport_run, with one row for each run in a
 * sport session. Every measurement is a String, as in the VARCHAR columns. The setters store what
 * they are given without parsing or checks, so null or empty values pass through and any numeric
 * work is left to the caller.
 */
package com.zenvino.mobile.common.data.chat;

public class SportRun {

    private long runId;
    /**
     * Links the run to a tbl_sport row. Sport holds this id as an int, so copying it from Sport
     * widens the value, while copying it back needs a cast that keeps only the low 32 bits.
     */
    private long sportId;
    /**
     * The field order differs from the column order of tbl_sport_run, where avgSpeed follows
     * maxSpeed and dehydration comes last. Mapping a cursor by position in this field order would
     * mix values, so look columns up by name.
     */
    private String susSpeed;
    private String maxSpeed;
    private String distance;
    private String vertical;
    private String calories;
    private String liftTime;
    private String restTime;
    private String slopTime;
    private String avgSpeed;
    private String dehydration;
    private String jump;
    private String airTime;

    public String getAirTime() {
        return airTime;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getCalories() {
        return calories;
    }

    public String getDehydration() {
        return dehydration;
    }

    public String getDistance() {
        return distance;
    }

    public String getJump() {
        return jump;
    }

    public String getLiftTime() {
        return liftTime;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getRestTime() {
        return restTime;
    }

    public long getRunId() {
        return runId;
    }

    public String getSlopTime() {
        return slopTime;
    }

    public long getSportId() {
        return sportId;
    }

    public String getSusSpeed() {
        return susSpeed;
    }

    public String getVertical() {
        return vertical;
    }

    public void setAirTime(String airTime) {
        this.airTime = airTime;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setDehydration(String dehydration) {
        this.dehydration = dehydration;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setLiftTime(String liftTime) {
        this.liftTime = liftTime;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public void setSlopTime(String slopTime) {
        this.slopTime = slopTime;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public void setSusSpeed(String susSpeed) {
        this.susSpeed = susSpeed;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }
}
