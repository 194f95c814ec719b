package com.garlatia.entity;

import java.io.Serializable;

/**
 * Local settings kept in the settings file: 1 on, 0 off.
 */
public class NativeConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	// 免打扰
	public int ckwurao = 0;
	// 声音
	public int ckVioce = 0;
}
