package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.Player.web.websocket.ClientCore;
import com.dalbetra.R;

/**
 * Cloud service purchase: opens the platform's product page and service statement for the
 * device ("umid") and channel ("channel", 1-based). Buying is done by those pages.
 */
public class PayYunServiceActivity extends Activity implements View.OnClickListener {

	private String umid;
	private int channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pay_yun_service);
		umid = getIntent().getStringExtra("umid");
		channel = getIntent().getIntExtra("channel", 1);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.cs_product).setOnClickListener(this);
		findViewById(R.id.service_statement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.cs_product:
			openPage(CSProductActivity.class, "product");
			break;
		case R.id.service_statement:
			openPage(YunServiceStatementActivity.class, "statement");
			break;
		default:
			break;
		}
	}

	// the pages are served by the platform server in use
	private void openPage(Class<?> page, String path) {
		String[] server = ClientCore.getInstance().getCurrentServer();
		String url = new Uri.Builder().scheme("http")
				.encodedAuthority(server[0] + ":" + server[1])
				.path("/cloud/" + path)
				.appendQueryParameter("umid", umid)
				.appendQueryParameter("channel", String.valueOf(channel))
				.build().toString();
		Intent intent = new Intent(this, page);
		intent.putExtra("go2Url", url);
		startActivity(intent);
	}
}
