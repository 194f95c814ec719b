// Stand-in for the camera platform SDK (not served): the cloud file list (/oss/file/getall) items.
package com.Player.web.response;

public class ResponseFileListBody {
	public static class FileListBean {
		public String file_id;
		public FileInfo file_info;
		public SubFile sub_file;
	}

	public static class FileInfo {
		/** GMT, yyyy-MM-dd HH:mm:ss */
		public String start_time;
		/** 1 video, 2 picture */
		public int file_type;
		/** 6 HLS */
		public int file_code;
	}

	public static class SubFile {
		/** the cover picture URL */
		public String url_1;
	}
}
