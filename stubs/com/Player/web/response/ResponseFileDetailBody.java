// Stand-in for the camera platform SDK (not served): one cloud file's detail (/oss/file/get).
package com.Player.web.response;

public class ResponseFileDetailBody {
	public String url;
	public ResponseFileListBody.FileInfo file_info;
	public ResponseFileListBody.SubFile sub_file;
}
