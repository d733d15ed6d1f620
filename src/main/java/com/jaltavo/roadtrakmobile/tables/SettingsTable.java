/*
 * Holds the device's settings record, which is built empty, filled field by field through setters,
 * and then flattened by getValues into a ContentValues with one upper-case key per field. Every
 * String field starts as "" and every flag as false, so a record written before any setter runs
 * stores empty text, false flags and a printer width of 0 rather than nulls.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * The device's settings row: the options of the settings screen, the vehicle chosen and the
 * printer. The flags also come from the server's SETTINGS table.
 */
public class SettingsTable {
    /**
     * The String fields start as "" so that getValues puts empty text rather than null for any
     * option the caller never set; passing null to a setter undoes this for that field.
     */
    private String code_prefix = "";
    private boolean edit_notes;
    /**
     * Each flag stays false until a setter turns it on; ContentValues holds it as a Boolean, which
     * SQLite stores as 1 or 0.
     */
    private boolean edit_weight;
    private boolean multiitem;
    private boolean no_complete;
    private boolean man_tos;
    private boolean custorderno;
    private boolean webfleet;
    private boolean coldelsig;
    private boolean vehicle_alloc;
    private boolean walkaround;
    /**
     * vehicle starts as "" and is written under VEHICLE as text, the only vehicle detail this
     * record keeps.
     */
    private String vehicle = "";
    private boolean weigh_loads;
    private boolean turnaround;
    private boolean captures_all_signatures;
    private boolean action_button;
    private boolean change_driver_vehicle;
    private boolean remove_wb_nos;
    private String printer = "";
    /**
     * printer_width is the only numeric field; it defaults to 0 and goes out as an Integer under
     * PRINTER_WIDTH.
     */
    private int printer_width;
    private String wcl = "";
    private String wml = "";
    private boolean banksman_weight;
    private String terms = "";

    /**
     * The no-argument constructor leaves every field at its initializer, so each setting must be
     * applied through its setter before getValues is called.
     */
    public SettingsTable() {
    }

    /**
     * Writes all 24 fields under their own names in upper case, for example multiitem under
     * MULTIITEM and printer_width under PRINTER_WIDTH; a new map is built on each call, so it
     * reflects the setters called so far and none called later.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("CODE_PREFIX", code_prefix);
        values.put("EDIT_NOTES", edit_notes);
        values.put("EDIT_WEIGHT", edit_weight);
        values.put("MULTIITEM", multiitem);
        values.put("NO_COMPLETE", no_complete);
        values.put("MAN_TOS", man_tos);
        values.put("CUSTORDERNO", custorderno);
        values.put("WEBFLEET", webfleet);
        values.put("COLDELSIG", coldelsig);
        values.put("VEHICLE_ALLOC", vehicle_alloc);
        values.put("WALKAROUND", walkaround);
        values.put("VEHICLE", vehicle);
        values.put("WEIGH_LOADS", weigh_loads);
        values.put("TURNAROUND", turnaround);
        values.put("CAPTURES_ALL_SIGNATURES", captures_all_signatures);
        values.put("ACTION_BUTTON", action_button);
        values.put("CHANGE_DRIVER_VEHICLE", change_driver_vehicle);
        values.put("REMOVE_WB_NOS", remove_wb_nos);
        values.put("PRINTER", printer);
        values.put("PRINTER_WIDTH", printer_width);
        values.put("WCL", wcl);
        values.put("WML", wml);
        values.put("BANKSMAN_WEIGHT", banksman_weight);
        values.put("TERMS", terms);
        return values;
    }

    public String getCode_prefix() { return code_prefix; }
    public void setCode_prefix(String code_prefix) { this.code_prefix = code_prefix; }
    public boolean isEdit_notes() { return edit_notes; }
    public void setEdit_notes(boolean edit_notes) { this.edit_notes = edit_notes; }
    public boolean isEdit_weight() { return edit_weight; }
    public void setEdit_weight(boolean edit_weight) { this.edit_weight = edit_weight; }
    public boolean isMultiitem() { return multiitem; }
    public void setMultiitem(boolean multiitem) { this.multiitem = multiitem; }
    public boolean isNo_complete() { return no_complete; }
    public void setNo_complete(boolean no_complete) { this.no_complete = no_complete; }
    public boolean isMan_tos() { return man_tos; }
    public void setMan_tos(boolean man_tos) { this.man_tos = man_tos; }
    public boolean isCustorderno() { return custorderno; }
    public void setCustorderno(boolean custorderno) { this.custorderno = custorderno; }
    public boolean isWebfleet() { return webfleet; }
    public void setWebfleet(boolean webfleet) { this.webfleet = webfleet; }
    public boolean isColdelsig() { return coldelsig; }
    public void setColdelsig(boolean coldelsig) { this.coldelsig = coldelsig; }
    public boolean isVehicle_alloc() { return vehicle_alloc; }
    public void setVehicle_alloc(boolean vehicle_alloc) { this.vehicle_alloc = vehicle_alloc; }
    public boolean isWalkaround() { return walkaround; }
    public void setWalkaround(boolean walkaround) { this.walkaround = walkaround; }
    public String getVehicle() { return vehicle; }
    /**
     * setVehicle stores the value unchecked, so passing null makes getValues put a null VEHICLE.
     */
    public void setVehicle(String vehicle) { this.vehicle = vehicle; }
    public boolean isWeigh_loads() { return weigh_loads; }
    public void setWeigh_loads(boolean weigh_loads) { this.weigh_loads = weigh_loads; }
    public boolean isTurnaround() { return turnaround; }
    public void setTurnaround(boolean turnaround) { this.turnaround = turnaround; }
    public boolean isCaptures_all_signatures() { return captures_all_signatures; }
    public void setCaptures_all_signatures(boolean captures_all_signatures) { this.captures_all_signatures = captures_all_signatures; }
    public boolean isAction_button() { return action_button; }
    public void setAction_button(boolean action_button) { this.action_button = action_button; }
    public boolean isChange_driver_vehicle() { return change_driver_vehicle; }
    public void setChange_driver_vehicle(boolean change_driver_vehicle) { this.change_driver_vehicle = change_driver_vehicle; }
    public boolean isRemove_wb_nos() { return remove_wb_nos; }
    public void setRemove_wb_nos(boolean remove_wb_nos) { this.remove_wb_nos = remove_wb_nos; }
    public String getPrinter() { return printer; }
    public void setPrinter(String printer) { this.printer = printer; }
    public int getPrinter_width() { return printer_width; }
    /**
     * No range is enforced on the width; a zero or negative value is stored as given.
     */
    public void setPrinter_width(int printer_width) { this.printer_width = printer_width; }
    public String getWcl() { return wcl; }
    public void setWcl(String wcl) { this.wcl = wcl; }
    public String getWml() { return wml; }
    public void setWml(String wml) { this.wml = wml; }
    public boolean isBanksman_weight() { return banksman_weight; }
    public void setBanksman_weight(boolean banksman_weight) { this.banksman_weight = banksman_weight; }
    public String getTerms() { return terms; }
    /**
     * terms, like the other text fields, is written unchanged under TERMS, as "" when it was never
     * set.
     */
    public void setTerms(String terms) { this.terms = terms; }
}
