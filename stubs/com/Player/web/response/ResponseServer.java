// Stand-in for the camera platform SDK (not served): the reply to the best-server lookup.
package com.Player.web.response;

public class ResponseServer extends ResponseCommon {
}
