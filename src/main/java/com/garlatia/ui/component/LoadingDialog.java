/*
 * Builds a dialog without a title bar, holding a spinner and a text, in its constructor, so it can
 * be shown right away. The text stays empty until setMessage or setMessageRes sets a string
 * resource; both do the same.
 */
package com.garlatia.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and an optional message.
 */
public class LoadingDialog extends Dialog {
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels: at density 2.0 this is 32 px, used around the layout and between
		// spinner and text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(pad, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void setMessageRes(int resId) {
		setMessage(resId);
	}
}
