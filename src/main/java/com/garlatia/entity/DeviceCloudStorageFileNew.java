/*
 * Same row model as the cloud storage file entry, but it holds a FileListBean from a file list
 * response in place of the storage record. It offers the same type code, date, URL, edit and
 * selection flags for a multi-type list.
 */
package com.garlatia.entity;

import com.Player.web.response.ResponseFileListBody;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DeviceCloudStorageFileNew implements MultiItemEntity, Serializable {
    private String date;
	private boolean isCheck;
    private boolean isEdit;
    private int itemType;
    private String url;
    /**
     * Null until setFileBean is called, and it must be serializable or null for this object to
     * serialize.
     */
    private ResponseFileListBody.FileListBean fileBean;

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

	public ResponseFileListBody.FileListBean getFileBean() {
		return fileBean;
	}

	public void setFileBean(ResponseFileListBody.FileListBean fileBean) {
		this.fileBean = fileBean;
	}
}
