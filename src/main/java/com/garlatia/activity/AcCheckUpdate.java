/*
 * Shows the about screen: the title joined with the app name, the version from
 * AppConfig.versionName and, when ClientCore reports one, the current server. Taps on back and on
 * the check-version row both close the screen, while the help row and the underlined protocol text
 * each open their own activity.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.utils.AppConfig;
import com.dalbetra.R;

public class AcCheckUpdate extends Activity implements OnClickListener {

	TextView versionText;
	private TextView protocolText;
	AppMain appMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_check_update);
		appMain = (AppMain) getApplicationContext();

			findViewById(R.id.back_btn).setOnClickListener(this);
			findViewById(R.id.check_version).setOnClickListener(this);
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.abouttitle) + "  " + getString(R.string.app_name));

			versionText = (TextView) findViewById(R.id.version);
			// append adds the version after whatever text the layout already gives this view.
			versionText.append(AppConfig.versionName);

			// When getCurrentServer returns null, the server view keeps its layout text; otherwise
			// its first two entries are joined with a comma.
			String[] server = ClientCore.getInstance().getCurrentServer();
			if (server != null) {
				((TextView) findViewById(R.id.server)).setText("Ser:" + server[0] + "," + server[1]);
			}
			// help

			findViewById(R.id.rl_help_about).setOnClickListener(this);

		this.protocolText = (TextView) findViewById(R.id.tv_showpro);
		this.protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.protocolText.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
		// check_version falls through with back_btn, so tapping it closes the screen without any
		// version check.
		case R.id.check_version:
			finish();
			break;
		case R.id.rl_help_about: {
			Intent help = new Intent(this, AcHelp.class);
			startActivity(help);
		}
			break;
		case R.id.tv_showpro: {
			Intent protocol = new Intent(this, AcProtocol.class);
			startActivity(protocol);
		}
			break;
		default:
			break;
		}
	}

}
