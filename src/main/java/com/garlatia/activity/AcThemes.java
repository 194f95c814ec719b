package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.garlatia.AppMain;
import com.garlatia.utils.PreferenceUtil;
import com.dalbetra.R;

/**
 * Choice of the main screen's style: 0 side menu (AcMain), 1 pager (AcMainStyle). The choice is
 * saved and the main screen reopened in it.
 */
public class AcThemes extends Activity implements View.OnClickListener {
	/** The main screen now shown; it is closed when the style changes. */
	public static Activity currentMainScreen;

	private final int[] styleIds = { R.id.theme_side_menu, R.id.theme_pager };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_themes);
		int selected = ((AppMain) getApplication()).getSelectedIndex();
		for (int i = 0; i < styleIds.length; i++) {
			RadioButton button = (RadioButton) findViewById(styleIds[i]);
			button.setChecked(i == selected);
			button.setOnClickListener(this);
		}
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.back_btn) {
			int index = v.getId() == R.id.theme_pager ? 1 : 0;
			PreferenceUtil.putInt(this, "theme", index);
			((AppMain) getApplication()).setSelectedIndex(index);
			if (currentMainScreen != null)
				currentMainScreen.finish();
			startActivity(new Intent(this, index == 1 ? AcMainStyle.class : AcMain.class));
		}
		finish();
	}
}
