/*
 * Runs a cloud-storage video query for the device, channel and time range in the
 * SreachCloudStorageBean passed as the info extra, lists the returned files, and downloads a file
 * into AppPaths.DOWNLOAD_PATH when its row is tapped. The reply handler marks each file as
 * downloaded when a file of that name already exists in the download folder, so tapping such a row
 * only shows a toast. downloadFile first checks that the name resolves inside that folder. It then
 * starts a FileDownloader whose listener drives the shared progress dialog and marks the file on
 * completion.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.response.DeviceCloudStorageInfo;
import com.Player.web.response.ResponseGetDeviceCloudStorageMsg;
import com.Player.web.websocket.ClientCore;
import com.garlatia.adapter.DownloadListAdapter;
import com.garlatia.entity.AppPaths;
import com.garlatia.entity.DownloadListener;
import com.garlatia.entity.DownloadProgressViews;
import com.garlatia.entity.SreachCloudStorageBean;
import com.garlatia.entity.ToastUtils;
import com.garlatia.fragment.DownloadFileNames;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.DownloadDialogFactory;
import com.garlatia.utils.FileDownloader;
import com.dalbetra.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AcCloudStorageDownLoad extends Activity implements View.OnClickListener {

	public ListView fileListView;
	private Button backButton;
	private TextView titleText;
	// 等待框
	private LoadingDialog loadingDialog;
	public DownloadListAdapter adapter;

	// 搜索的云存储列表
	private List<DeviceCloudStorageInfo> cloudFiles;

	private SreachCloudStorageBean searchBean;

	private TextView emptyView;

	/**
	 * Handles the query reply on the main thread; it is the only place that sets cloudFiles.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage( Message message ) {
			loadingDialog.dismiss();
			// A null reply, a failing header or a null file list leaves the rows unchanged; only a
			// 200 reply with a list sets the empty view and refreshes the rows.
			if ( message.obj != null ) {
				ResponseGetDeviceCloudStorageMsg responseMsg = (ResponseGetDeviceCloudStorageMsg) message.obj;
				if ( responseMsg.h != null && responseMsg.h.e == 200 ) {
					cloudFiles = responseMsg.b.ret;
					if ( cloudFiles != null ) {
						if ( fileListView.getEmptyView() == null ) {
							fileListView.setEmptyView( emptyView );
						}
						for ( int i = 0; i < cloudFiles.size(); i++ ) {
							// Uses the same path downloadFile writes to, so a file fetched earlier
							// is recognised when the screen is reopened.
							String fullFileName = AppPaths.DOWNLOAD_PATH + cloudFiles.get( i ).file_name;
							File file = new File( fullFileName );
							if ( file.exists() ) {
								cloudFiles.get( i ).haveDownLoad = true;
							} else {
								cloudFiles.get( i ).haveDownLoad = false;
							}
						}
						adapter.setItems( cloudFiles );
					}
				}
			}
			return false;
		}
	});

	// 下载进度框的控件
	private DownloadProgressViews progressDialogViews;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ac_cloud_storage_download );
		// Built before anything else and only once, because every download's listener reuses the
		// same dialog views.
		initProgressDialog();

		searchBean = (SreachCloudStorageBean) getIntent().getSerializableExtra( "info" );
		// Without the bean there is nothing to query, so the screen closes and returns before the
		// list or the request is set up.
		if ( searchBean == null ) {
			finish();
			return;
		}

		adapter = new DownloadListAdapter( this );

		backButton = (Button) findViewById( R.id.back_btn );
		emptyView = (TextView) findViewById( R.id.emputy_view );
		fileListView = (ListView) findViewById( R.id.file_list );
		fileListView.setAdapter( adapter );
		backButton.setOnClickListener( this );
		titleText = (TextView) findViewById( R.id.title_name );
		loadingDialog = new LoadingDialog( this );

		fileListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> adapterView,View view,int position,long id ) {
				// cloudFiles is set only by the reply handler, and it is the same list given to
				// the adapter, so position matches the row.
				DeviceCloudStorageInfo info = cloudFiles.get( position );
				if ( !info.haveDownLoad ) {
					downloadFile( info );
				} else {
					ToastUtils.show( AcCloudStorageDownLoad.this,R.string.have_bean_download );
				}
			}
		} );
		// Shown before the request and dismissed in the reply handler.
		loadingDialog.show();
		List<RequestGetDeviceCloudStorageBody.camera> cameras = new ArrayList<RequestGetDeviceCloudStorageBody.camera>();
		RequestGetDeviceCloudStorageBody.camera camera = new RequestGetDeviceCloudStorageBody.camera();
		camera.setDev_umid( searchBean.dev_umid );
		camera.setChannel( searchBean.channel );
		cameras.add( camera );
		ClientCore clientCore = ClientCore.getInstance();
		clientCore.getDeviceCloudStorage( handler,cameras,0,0,1,0,searchBean.startTime,searchBean.endTime );
	}

	@Override
	public void onClick( View view ) {
		switch ( view.getId() ) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化下载界面
	 */
	public void initProgressDialog() {
		if ( progressDialogViews == null ) {
			progressDialogViews = DownloadDialogFactory.create( AcCloudStorageDownLoad.this );
		}
	}

	/**
	 * Resolves the download folder, and the folder joined with fileName, to canonical paths, and
	 * accepts the name only when the target starts with the folder path plus a separator. A name
	 * containing "../" that resolves outside the folder is refused, and so is a name resolving to
	 * the folder itself, because that target lacks the trailing separator. Any IOException counts
	 * as outside.
	 */
	private static boolean isInDownloadFolder( String fileName ) {
		try {
			String base = new File( AppPaths.DOWNLOAD_PATH ).getCanonicalPath();
			// The trailing separator stops a sibling with a longer name from passing the prefix
			// test: with base /d/dl, a target of /d/dl2/x fails against /d/dl/.
			if ( !base.endsWith( File.separator ) ) {
				base = base + File.separator;
			}
			String target = new File( AppPaths.DOWNLOAD_PATH + fileName ).getCanonicalPath();
			return target.startsWith( base );
		} catch ( IOException e ) {
			return false;
		}
	}

	public void downloadFile( final DeviceCloudStorageInfo fileInfo ) {
		// A null name, or one outside the folder, is reported as a failed download, and nothing is
		// fetched.
		if ( fileInfo.file_name == null || !isInDownloadFolder( fileInfo.file_name ) ) {
			ToastUtils.show( AcCloudStorageDownLoad.this,R.string.download_fail );
			return;
		}
		File file = new File( AppPaths.DOWNLOAD_PATH );
		if ( !file.exists() ) {
			file.mkdirs();
		}
		FileDownloader fileDownloader = new FileDownloader( AcCloudStorageDownLoad.this,fileInfo.file_url,AppPaths.DOWNLOAD_PATH + fileInfo.file_name,new DownloadListener() {
			@Override
			public void onProgress( int taskId,int fileSize,int downloadSize ) {
				// The dialog opens on the first progress report rather than when the download
				// starts.
				if ( !progressDialogViews.dialog.isShowing() ) {
					progressDialogViews.dialog.show();
				}
				DecimalFormat df = new DecimalFormat( "###.00",DecimalFormatSymbols.getInstance( Locale.US ) );
				// The ratio is rounded to two decimals, then scaled by 100. For example, 512 of
				// 2048 formats as ".25", which becomes 25.0 and shows 25%. An unknown (0) size
				// shows 0%.
				float percent = fileSize > 0 ? Float.parseFloat( df.format( (float) downloadSize / fileSize ) ) * 100 : 0;
				progressDialogViews.progressBar.setProgress( Math.round( percent ) );
				progressDialogViews.percentText.setText( Math.round( percent ) + "%" );
				// Sizes are shown in whole kilobytes by integer division: 1536 of 4096 bytes shows
				// as 1/4KB.
				progressDialogViews.sizeText.setText( (downloadSize / 1024) + "/" + (fileSize / 1024) + "KB" );
				Log.i( "download",percent + "%" );
			}

			@Override
			public void onStop() {

				if ( progressDialogViews.dialog.isShowing() ) {
					progressDialogViews.dialog.dismiss();
				}
			}

			@Override
			public void onError() {
				// On error the dialog closes, and a fixed temporary file name in the download
				// folder is deleted if it exists.
				progressDialogViews.dialog.dismiss();
				ToastUtils.show( AcCloudStorageDownLoad.this,R.string.download_fail );
				File file = new File( AppPaths.DOWNLOAD_PATH + DownloadFileNames.TEMP_FILE_NAME + ".mp4" );
				if ( file.exists() ) {
					file.delete();
				}
			}

			@Override
			public void onComplete() {
				progressDialogViews.percentText.setText("100%");
				progressDialogViews.dialog.dismiss();
				// Marking the entry and refreshing the adapter makes a later tap on this row show
				// the already-downloaded toast instead of downloading again.
				fileInfo.haveDownLoad = true;
				adapter.notifyDataSetChanged();
			}
		} );
		fileDownloader.start();
	}
}
