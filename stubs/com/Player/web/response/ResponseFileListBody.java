// Stand-in for the camera platform SDK (not served): the cloud file list (/oss/file/getall) items.
package com.Player.web.response;

import java.util.List;

public class ResponseFileListBody {
	public List<FileListBean> files;

	public static class FileListBean {
		public String file_id;
		public FileInfo file_info;
		public SubFile sub_file;
	}

	public static class FileInfo {
		public String umid_id;
		public int channel;
		public String file_name;
		/** GMT, yyyy-MM-dd HH:mm:ss */
		public String start_time;
		public String end_time;
		/** 1 video, 2 picture */
		public int file_type;
		/** 6 HLS */
		public int file_code;
		public int create_type;
		public int alarm_type;
		public long file_size;
	}

	public static class SubFile {
		/** the cover picture URL */
		public String url_1;
	}
}
