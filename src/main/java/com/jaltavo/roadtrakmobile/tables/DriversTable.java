/*
 * Holds one driver row for writing to the device's database through getValues; only the driver
 * name and IMEI can be read back.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * A driver from the server's DRIVER table.
 */
public class DriversTable {
    private String drivername;
    private String mobile;
    private String licence;
    private String imei;
    private String email;
    private int resourceid;
    private String vehiclereg;

    public DriversTable(String drivername, String mobile, String licence, String imei, String email, int resourceid,
                        String vehiclereg) {
        this.drivername = drivername;
        this.mobile = mobile;
        this.licence = licence;
        // Only the IMEI is changed from null to empty text, so getImei cannot return null and the
        // IMEI column gets "" rather than NULL; the other text fields keep a null as given.
        this.imei = imei == null ? "" : imei;
        this.email = email;
        this.resourceid = resourceid;
        this.vehiclereg = vehiclereg;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("DRIVERNAME", drivername);
        values.put("MOBILE", mobile);
        values.put("LICENCE", licence);
        values.put("IMEI", imei);
        values.put("EMAIL", email);
        values.put("RESOURCEID", resourceid);
        values.put("VEHICLEREG", vehiclereg);
        return values;
    }

    public String getDrivername() { return drivername; }
    public String getImei() { return imei; }
}
