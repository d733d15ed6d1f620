package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * A product that can be added to a job. The id is the ticket number of the job it was added
 * to, or -1 for the catalogue downloaded from the server's PRODUCT table.
 */
public class AddItemTable {
    private String id;
    private String item;
    private String qty;
    private String code;
    private double unitprice;
    private String nominal;
    private String unit;

    public AddItemTable(String id, String item, String qty, String code, double unitprice, String nominal,
                        String unit) {
        this.id = id;
        this.item = item;
        this.qty = qty;
        this.code = code;
        this.unitprice = unitprice;
        this.nominal = nominal == null ? "" : nominal;
        this.unit = unit == null ? "" : unit;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("ITEM", item);
        values.put("QTY", qty);
        values.put("CODE", code);
        values.put("UNITPRICE", unitprice);
        values.put("NOMINAL", nominal);
        values.put("UNIT", unit);
        return values;
    }

    public String getId() { return id; }
    public String getItem() { return item; }
    public String getQty() { return qty; }
    public String getCode() { return code; }
    public double getUnitprice() { return unitprice; }
    public String getNominal() { return nominal; }
    public void setNominal(String nominal) { this.nominal = nominal; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
