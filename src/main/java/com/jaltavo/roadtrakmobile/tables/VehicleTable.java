/*
 * Holds one vehicle record, passed in whole through the constructor and turned back into a
 * ContentValues by getValues with one upper-case key per field. No field can be changed after
 * construction, and the registration is the only one that can be read back.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * A vehicle from the server's VEHICLE table.
 */
public class VehicleTable {
    private int resourceid;
    private String resourcecolour;
    private String resourcename;
    private String mobile;
    private String vehiclereg;
    /**
     * tarewgt, motexp, insexp, tachexp, mpg and the rest are kept as the Strings received,
     * unparsed and unchecked.
     */
    private String tarewgt;
    private String defdrv;
    private String motexp;
    private String insexp;
    private String tachexp;
    private String chargecomp;
    private String depcode;
    private String mpg;
    private String imei;

    public VehicleTable(int resourceid, String resourcecolour, String resourcename, String mobile, String vehiclereg,
                        String tarewgt, String defdrv, String motexp, String insexp, String tachexp,
                        String chargecomp, String depcode, String mpg, String imei) {
        this.resourceid = resourceid;
        this.resourcecolour = resourcecolour;
        this.resourcename = resourcename;
        this.mobile = mobile;
        // A null registration becomes "", so getVehiclereg never returns null and VEHICLEREG is
        // stored as empty text; the other Strings stay null when given null.
        this.vehiclereg = vehiclereg == null ? "" : vehiclereg;
        this.tarewgt = tarewgt;
        this.defdrv = defdrv;
        this.motexp = motexp;
        this.insexp = insexp;
        this.tachexp = tachexp;
        this.chargecomp = chargecomp;
        this.depcode = depcode;
        this.mpg = mpg;
        this.imei = imei;
    }

    /**
     * Puts all fourteen fields into a new map on each call, resourceid as an Integer and the rest
     * as text.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("RESOURCEID", resourceid);
        values.put("RESOURCECOLOUR", resourcecolour);
        values.put("RESOURCENAME", resourcename);
        values.put("MOBILE", mobile);
        values.put("VEHICLEREG", vehiclereg);
        values.put("TAREWGT", tarewgt);
        values.put("DEFDRV", defdrv);
        values.put("MOTEXP", motexp);
        values.put("INSEXP", insexp);
        values.put("TACHEXP", tachexp);
        values.put("CHARGECOMP", chargecomp);
        values.put("DEPCODE", depcode);
        values.put("MPG", mpg);
        values.put("IMEI", imei);
        return values;
    }

    public String getVehiclereg() { return vehiclereg; }
}
