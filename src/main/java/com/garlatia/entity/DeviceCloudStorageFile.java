/*
 * Wraps one cloud storage record for a multi-type list, adding the row type code, a date text and
 * URL, and two flags for edit mode and selection. The flags are plain state that callers set and
 * read; nothing in this class links them.
 */
package com.garlatia.entity;

import com.Player.web.response.DeviceCloudStorageInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DeviceCloudStorageFile implements MultiItemEntity, Serializable {
    private String date;
    private DeviceCloudStorageInfo deviceCloudStorageInfo;
    /**
     * Both flags default to false; their setters are setEdit and setCheck, without the is prefix
     * of the fields.
     */
    private boolean isCheck;
    private boolean isEdit;
    private int itemType;
    private String url;

    public boolean isEdit() {
        return this.isEdit;
    }

    public void setEdit(boolean edit) {
        this.isEdit = edit;
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    public DeviceCloudStorageInfo getDeviceCloudStorageInfo() {
        return this.deviceCloudStorageInfo;
    }

    public void setDeviceCloudStorageInfo(DeviceCloudStorageInfo deviceCloudStorageInfo) {
        this.deviceCloudStorageInfo = deviceCloudStorageInfo;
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
}
