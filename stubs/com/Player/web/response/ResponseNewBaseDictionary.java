// Stand-in for the camera platform SDK (not served): the reply of the cloud JSON calls.
package com.Player.web.response;

public class ResponseNewBaseDictionary {
	/** 200 ok, 400 bad request, 404 not found */
	public int code;
	/** a fastjson JSONArray or JSONObject */
	public Object data;
}
