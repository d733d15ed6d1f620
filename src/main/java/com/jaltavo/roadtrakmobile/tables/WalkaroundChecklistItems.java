/*
 * Holds one checklist line together with its answer, note, image and defect flag. getValues turns
 * the seven stored fields into a ContentValues, while the two TextViews are held only in memory
 * and are never written.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;
import android.widget.TextView;

/**
 * One line of the walkaround checklist (the server's CHECKLIST) and the driver's answer to it.
 * The value is "-1" blank, "0" fail, "1" advisory or "2" pass. The two views are the line's
 * title and value on the walkaround screen and are not stored.
 */
public class WalkaroundChecklistItems {
    private int walkid;
    private int itemid;
    private String itemname;
    /**
     * itemValue stays a String code, so comparisons must use the text, such as "2", not a number.
     */
    private String itemValue;
    private String itemNote;
    /**
     * The array is kept by reference, not copied, so later changes to the caller's array show up
     * in what getValues passes on under ITEMIMAGE.
     */
    private byte[] itemImage;
    private boolean defect_repair;
    /**
     * tvTitle can be set but has no getter, and neither view reaches getValues.
     */
    private TextView tvTitle;
    private TextView tvValue;

    public WalkaroundChecklistItems(int walkid, int itemid, String itemname, String itemValue, String itemNote,
                                    byte[] itemImage, boolean defect_repair) {
        this.walkid = walkid;
        this.itemid = itemid;
        this.itemname = itemname;
        this.itemValue = itemValue;
        this.itemNote = itemNote;
        this.itemImage = itemImage;
        this.defect_repair = defect_repair;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("WALKID", walkid);
        values.put("ITEMID", itemid);
        values.put("ITEMNAME", itemname);
        values.put("ITEMVALUE", itemValue);
        values.put("ITEMNOTE", itemNote);
        values.put("ITEMIMAGE", itemImage);
        values.put("DEFECT_REPAIR", defect_repair);
        return values;
    }

    public int getWalkid() { return walkid; }
    /**
     * walkid can be replaced after construction, and getValues writes whatever value it holds at
     * the time of the call, so it must be set before the row is written.
     */
    public void setWalkid(int walkid) { this.walkid = walkid; }
    public int getItemid() { return itemid; }
    public String getItemname() { return itemname; }
    public String getItemValue() { return itemValue; }
    public void setItemValue(String itemValue) { this.itemValue = itemValue; }
    public String getItemNote() { return itemNote; }
    public void setItemNote(String itemNote) { this.itemNote = itemNote; }
    public byte[] getItemImage() { return itemImage; }
    public void setItemImage(byte[] itemImage) { this.itemImage = itemImage; }
    public boolean isDefect_repair() { return defect_repair; }
    public void setDefect_repair(boolean defect_repair) { this.defect_repair = defect_repair; }
    public void setTvTitle(TextView tvTitle) { this.tvTitle = tvTitle; }
    public TextView getTvValue() { return tvValue; }
    public void setTvValue(TextView tvValue) { this.tvValue = tvValue; }
}
