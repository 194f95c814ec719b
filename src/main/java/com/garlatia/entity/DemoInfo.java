/*
 * Carries the connection settings for one demo device (address, port, credentials, channel, stream
 * number and vendor id) alongside a TDemoDevInfo record. Every field is public and also has a
 * getter and setter, so callers may use either route.
 */
package com.garlatia.entity;

import com.Player.Source.TDemoDevInfo;

import java.io.Serializable;

public class DemoInfo implements Serializable {
	private static final long serialVersionUID = 7303074247808620453L;
	/**
	 * Defaults are channel 0, port 0, stream 1, vendor id 1009 and empty address, id and
	 * credentials; info stays null until setInfo is called.
	 */
	public int DevChNo = 0;
    public int DevPort = 0;
    public String DevUserName = "";
    /**
     * Serializing a DemoInfo requires the object held here to be serializable or null, otherwise
     * writing it throws.
     */
    public TDemoDevInfo info;
    public int VendorId = 1009;
    public int DevStreamNo = 1;
    public String DevIp = "";
    public String DevId = "";
    public String DevUserPwd = "";

    public TDemoDevInfo getInfo() {
        return this.info;
    }

    public void setInfo(TDemoDevInfo info) {
        this.info = info;
    }

    public int getDevChNo() {
        return this.DevChNo;
    }

    public void setDevChNo(int devChNo) {
        this.DevChNo = devChNo;
    }

    public int getDevPort() {
        return this.DevPort;
    }

    public void setDevPort(int devPort) {
        this.DevPort = devPort;
    }

    public String getDevUserName() {
        return this.DevUserName;
    }

    public void setDevUserName(String devUserName) {
        this.DevUserName = devUserName;
    }

    public int getVendorId() {
        return this.VendorId;
    }

    public void setVendorId(int vendorId) {
        this.VendorId = vendorId;
    }

    public int getDevStreamNo() {
        return this.DevStreamNo;
    }

    public void setDevStreamNo(int devStreamNo) {
        this.DevStreamNo = devStreamNo;
    }

    public String getDevIp() {
        return this.DevIp;
    }

    public void setDevIp(String devIp) {
        this.DevIp = devIp;
    }

    public String getDevId() {
        return this.DevId;
    }

    public void setDevId(String devId) {
        this.DevId = devId;
    }

    public String getDevUserPwd() {
        return this.DevUserPwd;
    }

    public void setDevUserPwd(String devUserPwd) {
        this.DevUserPwd = devUserPwd;
    }
}
