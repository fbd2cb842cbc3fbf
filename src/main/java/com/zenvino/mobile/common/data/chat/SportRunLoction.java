/*
 * Mutable holder for one tbl_sport_run_location row: a point whose longitude, latitude and
 * altitude are kept as strings. The point is tied to a run and to a sport by id.
 */
package com.zenvino.mobile.common.data.chat;

public class SportRunLoction {

    private long locationId ;

    /**
     * Both ids are stored, and nothing here checks that this runId belongs to this sportId, so the
     * caller must set them to match the SportRun row.
     */
    private long runId;

    private long sportId;

    private String longitude;

    private String latitude;

    private String altitude;

    public String getAltitude() {
        return altitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public long getLocationId() {
        return locationId;
    }

    public String getLongitude() {
        return longitude;
    }

    public long getRunId() {
        return runId;
    }

    public long getSportId() {
        return sportId;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }
}
