package com.garlatia.entity;

/**
 * The login in effect. A login without an account (local list) is restricted: no alarm messages
 * and no cloud storage.
 */
public class DeviceConfig {
	private String name;
	private String password;
	private boolean restricted;

	public DeviceConfig(String server, String name, String password, String imsi, int port, boolean restricted) {
		this.name = name;
		this.password = password;
		this.restricted = restricted;
	}

	public String getName() {
		return name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRestricted() {
		return restricted;
	}
}
