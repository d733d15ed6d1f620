/*
 * Holds one waste code row set once by the constructor; with no getters, getValues is the only way
 * to read it, as ContentValues for a database write.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * An EWC waste code from the server's EWCCODES table, with the waste category it belongs to.
 */
public class CodesTable {
    private String code;
    private String description;
    private String category;
    private int percent;
    private double factor;

    public CodesTable(String code, String description, String category, int percent, double factor) {
        this.code = code;
        this.description = description;
        this.category = category;
        this.percent = percent;
        this.factor = factor;
    }

    /**
     * Percent goes in as an Integer and factor as a Double; a null text field is put as a null
     * value.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("CODE", code);
        values.put("DESCRIPTION", description);
        values.put("CATEGORY", category);
        values.put("PERCENT", percent);
        values.put("FACTOR", factor);
        return values;
    }
}
