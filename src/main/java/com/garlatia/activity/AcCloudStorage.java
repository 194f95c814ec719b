/*
 * Sets up a cloud-storage video search for one device: the user picks a channel from the device's
 * child nodes and a time range, then the search button hands a SreachCloudStorageBean to
 * AcCloudStorageDownLoad. The device and the chosen service arrive as the playNode and info
 * extras, and the service's type_name becomes the title. The range defaults to the last day and
 * can be changed through two date-time pickers. Each picker writes its value into the shared
 * static startTime or endTime, and into searchBean as the text shown in its field.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.DeviceExpire;
import com.garlatia.AppMain;
import com.garlatia.adapter.CloudStorageAdapter;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.SreachCloudStorageBean;
import com.garlatia.ui.component.DateTimePickerDialog;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.PlayNodeUtils;
import com.dalbetra.R;

import java.util.Calendar;
import java.util.List;

/**
 * Function：云存储的录像文件列表界面
 */
public class AcCloudStorage extends Activity implements View.OnClickListener {

	public LoadingDialog loadingDialog;
	public ListView fileList;
	public CloudStorageAdapter cloudStorageAdapter;
	public AppMain appMain;
	/**
	 * Filled step by step: umid in onCreate, the time strings by setDefaultTimes and the pickers,
	 * the channel when search is tapped.
	 */
	public SreachCloudStorageBean searchBean;
	private Button backButton;
	private TextView titleText;
	private EditText startTimeEdit,endTimeEdit;
	private Button searchButton;
	public PlayNode playNode;
	private DeviceExpire deviceExpire;
	private DateTimePickerDialog startPicker,endPicker;
	/**
	 * Static, so the values are shared by every instance of this class; setDefaultTimes replaces
	 * both each time the screen is created.
	 */
	public static TDateTime startTime,endTime;
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ac_cloud_storage );
		appMain = (AppMain) getApplication();
		backButton = (Button) findViewById( R.id.back_btn );
		fileList = (ListView) findViewById( R.id.file_list );
		backButton.setOnClickListener( this );

		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener( this );

		deviceExpire = (DeviceExpire) getIntent().getSerializableExtra( "info" );
		playNode = (PlayNode) getIntent().getSerializableExtra( "playNode" );
		titleText = (TextView) findViewById( R.id.title_name );
		if ( deviceExpire == null ) {
			finish();
		}
		titleText.setText( deviceExpire.type_name );
		startTimeEdit = (EditText) findViewById(R.id.et_start);
		endTimeEdit = (EditText) findViewById(R.id.et_end);
		startTimeEdit.setOnClickListener( this );
		endTimeEdit.setOnClickListener( this );
		cloudStorageAdapter = new CloudStorageAdapter( this );
		fileList.setAdapter( cloudStorageAdapter );
		// searchBean and both time fields must exist before setDefaultTimes runs, because it
		// writes into all three.
		searchBean =new SreachCloudStorageBean();
		searchBean.dev_umid = playNode.umid;
		// 设置默认的时间，从昨天的当前时间到当天的当前时间；Calendar 的月份从 0 开始，因此取月份时加 1
		setDefaultTimes();
		loadNodes();
	}

	/**
	 * Builds a range ending now and starting one day earlier at the same hour and minute; on the
	 * first of a month, stepping back moves the start into the last day of the previous month, and
	 * into the previous year in January.
	 */
	void setDefaultTimes() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get( Calendar.YEAR );
		int month = calendar.get( Calendar.MONTH ) + 1;
		int day = calendar.get( Calendar.DAY_OF_MONTH );
		int hour = calendar.get( Calendar.HOUR_OF_DAY );
		int minute = calendar.get( Calendar.MINUTE );
		startTime = new TDateTime();
		endTime = new TDateTime();

		endTime.iYear = (short)year;
		endTime.iMonth = (short)month;
		endTime.iDay = (byte)day;
		endTime.iHour = (byte)hour;
		endTime.iMinute = (byte)minute;
		endTime.iSecond = (byte)calendar.get( Calendar.SECOND );
		// Hour and minute were read before this step, so start and end share them; only the year,
		// month and day move back.
		calendar.add( Calendar.DAY_OF_MONTH,-1 );

		startTime.iYear = calendar.get( Calendar.YEAR );
		startTime.iMonth = calendar.get( Calendar.MONTH) + 1;
		startTime.iDay = calendar.get( Calendar.DAY_OF_MONTH );
		startTime.iHour = hour;
		startTime.iMinute = minute;
		startTime.iSecond = calendar.get( Calendar.SECOND );

		// Only the minute is zero-padded: month 3, day 1 at 9:05 shows as the year followed by
		// -3-1 9:05. searchBean receives exactly this text.
		startTimeEdit.setText( startTime.iYear
				+ "-" + startTime.iMonth + "-" + startTime.iDay + " " + hour + ":" + String.format( "%02d", minute ) );
		endTimeEdit.setText( year + "-" + month + "-" + day + " " + hour + ":" + String.format( "%02d", minute ) );
		searchBean.endTime = endTimeEdit.getText().toString();
		searchBean.startTime = startTimeEdit.getText().toString();
	}

	public void loadNodes() {
		// Gets the device's child nodes from among the app's expanded nodes; the search button
		// later reads the adapter's selected node.
		List<PlayNode> list = PlayNodeUtils.getChildNodes( playNode,appMain.getExpandedNodes() );
		cloudStorageAdapter.setNodes( list );
	}

	@Override
	public void onClick( View v ) {

		switch ( v.getId() ) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.et_start:
			// Each picker is created on its first tap and reused afterwards, keeping its listener.
			if ( startPicker == null ) {
				startPicker = new DateTimePickerDialog( this,
						R.style.MMTheme_DataSheet,2000,2025,getString( R.string.start_time ) ,new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet( int year,int month,int day,int hour,int minute ) {
						// A picked time overwrites the static startTime with seconds set to zero,
						// then rewrites the field and searchBean.startTime in the same text format
						// as setDefaultTimes.
						startTime.iYear = (short)year;
						startTime.iMonth = (short)month;
						startTime.iDay = (byte)day;
						startTime.iHour = (byte)hour;
						startTime.iMinute = (byte)minute;
						startTime.iSecond = 0;
						startTimeEdit.setText( year + "-" + month + "-" + day + " " + hour + ":" + String.format( "%02d", minute ) );
						searchBean.startTime = startTimeEdit.getText().toString();
					}
				});
			}
			startPicker.show();
			break;
		case R.id.et_end:
			if ( endPicker == null ) {
				endPicker = new DateTimePickerDialog( this,
						R.style.MMTheme_DataSheet,2000,2025,getString( R.string.end_time ),new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet( int year,int month,int day,int hour,int minute ) {
						endTimeEdit.setText( year + "-" + month + "-" + day + " " + hour + ":" + String.format( "%02d", minute ) );
						endTime.iYear = (short)year;
						endTime.iMonth = (short)month;
						endTime.iDay = (byte)day;
						endTime.iHour = (byte)hour;
						endTime.iMinute = (byte)minute;
						endTime.iSecond = 0;
						searchBean.endTime = endTimeEdit.getText().toString();
					}
				} );
				searchBean.endTime = endTimeEdit.getText().toString();
			}
			endPicker.show();
			break;
		case R.id.search_btn: {
			// The selected node is converted with the device's connection mode to get its channel
			// number; the channel is the only field set here, because the start and end text are
			// already in searchBean.
			TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor( cloudStorageAdapter.getSelectedNode(), playNode.node.iConnMode );
			searchBean.channel = info.iChNo;
			Intent intent = new Intent(AcCloudStorage.this,AcCloudStorageDownLoad.class);
			// The bean travels as the info extra, which AcCloudStorageDownLoad reads back to run
			// the query.
			intent.putExtra( "info",searchBean );
			startActivity( intent );
		}
		break;
		default:
			break;
		}
	}
}
