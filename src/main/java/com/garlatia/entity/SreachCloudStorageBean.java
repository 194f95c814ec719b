package com.garlatia.entity;

import java.io.Serializable;

/**
 * Serializable holder whose public fields are set and read directly.
 */
public class SreachCloudStorageBean implements Serializable{
	public String dev_umid;//设备序列号
	public String startTime;//开始时间
	public String endTime;//结束时间
	public int alarm_event;//报警事件
	public int create_mode;//创建方式
	public int channel;//通道号
}
