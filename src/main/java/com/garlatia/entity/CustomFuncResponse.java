package com.garlatia.entity;

/**
 * Reply of the device's custom function call (JSON).
 */
public class CustomFuncResponse {
	public int result;
	public Data data;

	public static class Data {
		// 1: cloud service can be bought for the device
		public int supported;
	}
}
