package com.garlatia.entity;

import java.io.Serializable;

/**
 * One alarm message of a device.
 */
public class MessageInfo implements Serializable {
	public String devId;
	public String devName;
	public int alarmType;
	public String alarmTime;
}
