/*
 * Holds one waste line, passed in whole through the constructor and written by getValues as a
 * ContentValues of ten keys. Only percent and kg can change afterwards, and getValues reflects
 * those changes.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * One waste line of a weighed ticket: the EWC code, its share of the load and its weight.
 */
public class WasteDetailTable {
    private int jobno;
    private int item;
    private String ewccode;
    private String ewcdesc;
    /**
     * percent is a whole number, while kg, recper, factor and weight are doubles; nothing here
     * links them, so setting a new kg does not update weight.
     */
    private int percent;
    private double kg;
    private double recper;
    private String note;
    private double factor;
    private double weight;

    public WasteDetailTable(int jobno, int item, String ewccode, String ewcdesc, int percent, double kg,
                            double recper, String note, double factor, double weight) {
        this.jobno = jobno;
        this.item = item;
        this.ewccode = ewccode;
        this.ewcdesc = ewcdesc;
        this.percent = percent;
        this.kg = kg;
        this.recper = recper;
        this.note = note;
        this.factor = factor;
        this.weight = weight;
    }

    /**
     * Builds a new map on each call, with the ints going out as Integers and the measures as
     * Doubles under their upper-case names.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("JOBNO", jobno);
        values.put("ITEM", item);
        values.put("EWCCODE", ewccode);
        values.put("EWCDESC", ewcdesc);
        values.put("PERCENT", percent);
        values.put("KG", kg);
        values.put("RECPER", recper);
        values.put("NOTE", note);
        values.put("FACTOR", factor);
        values.put("WEIGHT", weight);
        return values;
    }

    public int getJobno() { return jobno; }
    public int getItem() { return item; }
    public String getEwccode() { return ewccode; }
    public String getEwcdesc() { return ewcdesc; }
    public int getPercent() { return percent; }
    /**
     * No range is checked: a percent above 100 or below 0 is stored as given.
     */
    public void setPercent(int percent) { this.percent = percent; }
    public double getKg() { return kg; }
    public void setKg(double kg) { this.kg = kg; }
    public double getRecper() { return recper; }
    public double getWeight() { return weight; }
}
