/*
 * Shows a privacy policy dialog that cannot be dismissed by back or an outside tap, and passes the
 * agree, disagree and policy-link clicks to a caller's callback.
 */
package com.garlaza.privacypolicy.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dalbetra.R;

/**
 * The privacy policy dialog: agree, disagree, and a link to the policy that leaves the dialog
 * open.
 */
public class GenericDialog {

	/**
	 * The three clicks the dialog reports; an implementation decides what each one does.
	 */
	public interface OnClickCallBack {
		void onAgreeClick();

		void onDisagreeClick();

		void onPrivacypolicyClick();
	}

	public static AlertDialog showPrivacyPolicyDialog(Activity activity, String language, final OnClickCallBack callBack) {
		// Inflated with no parent, since AlertDialog takes the view through setView.
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_privacy_policy, null);
		TextView link = (TextView) view.findViewById(R.id.privacy_policy_link);
		// Tapping the link only calls back; the dialog stays on screen.
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onPrivacypolicyClick();
			}
		});
		// With setCancelable false the user leaves only through one of the two buttons, each of
		// which closes the dialog after its callback.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.privacy_policy_title)
				.setView(view)
				.setCancelable(false)
				.setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onAgreeClick();
					}
				})
				.setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onDisagreeClick();
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
