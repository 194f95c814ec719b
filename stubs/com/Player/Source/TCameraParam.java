// Stand-in for the camera platform SDK (not served): a camera's picture parameters.
package com.Player.Source;

public class TCameraParam {
	public int iIfPictureFlip;
	public int iIfPictureMirror;
}
