package com.garlatia.permission;

public interface PermissionCallback {
	/** Called once, with whether every permission asked for was granted. */
	void onResult(boolean granted);
}
