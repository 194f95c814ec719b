/*
 * Holds one alarm entry for a multi-type list adapter: the alarm record plus a date text, a URL
 * and flags marking the entry as first or last. getItemType returns whatever type code was set,
 * and the adapter uses it to pick a row layout; the ITEM_TYPE constants are the codes callers may
 * assign.
 */
package com.garlatia.entity;

import com.Player.web.response.AlarmInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AlarmBean implements MultiItemEntity, Serializable {
    public static final int ITEM_TYPE_22 = 22;
    public static final int ITEM_TYPE_23 = 23;
    public static final int ITEM_TYPE_28 = 28;
    public static final int ITEM_TYPE_29 = 29;
    public static final int ITEM_TYPE_2=2;
    public static final int ITEM_TYPE_33 = 33;
    private AlarmInfo alarmInfo;
    private String date;
    private boolean first;
    /**
     * Defaults to 0, which matches none of the ITEM_TYPE constants, until setItemType is called.
     */
    private int itemType;
    private boolean last;
    private String url;

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public AlarmInfo getAlarmInfo() {
        return this.alarmInfo;
    }

    public boolean isFirst() {
        return this.first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return this.last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints the alarm record through its own toString and wraps the date and URL in single
        // quotes.
        return "AlarmBean{alarmInfo=" + this.alarmInfo + ", first=" + this.first + ", last=" + this.last + ", itemType=" + this.itemType + ", date='" + this.date + '\'' + ", url='" + this.url + '\'' + '}';
    }
}
