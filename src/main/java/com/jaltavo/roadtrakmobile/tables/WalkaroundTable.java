/*
 * Builds up one walkaround check in stages. The constructor sets the walk id, vehicle, driver,
 * date and device, and only the id, date and device stay fixed after that. Setters later fill in
 * the odometer, defect count, position, address and signature, and getValues writes the current
 * state as a ContentValues of twelve keys.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * The vehicle walkaround check in progress: who did it on which vehicle, where, and the
 * driver's signature. A null location means the position has not been looked up yet.
 */
public class WalkaroundTable {
    private int walkid;
    private String vehicle_no;
    private String driver_name;
    private String walkdate;
    private String pda_imei;
    private String odometer;
    /**
     * defects is an int starting at 0, so a check with no setDefects call is written with DEFECTS
     * 0, not null.
     */
    private int defects;
    /**
     * Coordinates are kept as the Strings given, unparsed, so any format the caller uses is stored
     * unchanged.
     */
    private String longitude;
    private String latitude;
    /**
     * Until they are set, location, odometer, longitude, latitude, address and dsig are all null
     * and are written as null values.
     */
    private String location;
    private String address;
    /**
     * assetno starts as "" and has no setter, so getAssetno returns that value.
     */
    private String assetno = "";
    private byte[] dsig;

    public WalkaroundTable(int walkid, String vehicle_no, String driver_name, String walkdate, String pda_imei) {
        this.walkid = walkid;
        this.vehicle_no = vehicle_no;
        this.driver_name = driver_name;
        this.walkdate = walkdate;
        this.pda_imei = pda_imei;
    }

    /**
     * Puts the walk fields under their upper-case names in a new map on each call, with the
     * signature bytes stored under DSIG as a blob.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("WALKID", walkid);
        values.put("VEHICLE_NO", vehicle_no);
        values.put("DRIVER_NAME", driver_name);
        values.put("WALKDATE", walkdate);
        values.put("PDA_IMEI", pda_imei);
        values.put("ODOMETER", odometer);
        values.put("DEFECTS", defects);
        values.put("LONGITUDE", longitude);
        values.put("LATITUDE", latitude);
        values.put("LOCATION", location);
        values.put("ADDRESS", address);
        values.put("DSIG", dsig);
        return values;
    }

    public int getWalkid() { return walkid; }
    public String getVehicle_no() { return vehicle_no; }
    public void setVehicle_no(String vehicle_no) { this.vehicle_no = vehicle_no; }
    public String getDriver_name() { return driver_name; }
    public void setDriver_name(String driver_name) { this.driver_name = driver_name; }
    public String getWalkdate() { return walkdate; }
    public String getPda_imei() { return pda_imei; }
    public String getOdometer() { return odometer; }
    public void setOdometer(String odometer) { this.odometer = odometer; }
    public int getDefects() { return defects; }
    public void setDefects(int defects) { this.defects = defects; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAssetno() { return assetno; }
    public byte[] getDsig() { return dsig; }
    public void setDsig(byte[] dsig) { this.dsig = dsig; }
}
