/*
 * Wraps AlertDialog with a builder that configures one dialog instance directly: each setter
 * changes it in place and returns the builder for chaining, and create hands back that same
 * instance.
 */
package com.garlatia.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with OK and cancel buttons, shown over the live view.
 */
public class PlayDialog extends AlertDialog {

	/**
	 * Protected, so code outside the package and its subclasses gets dialogs from the builder.
	 */
	protected PlayDialog(Context context) {
		super(context);
	}

	public static class PlayDialogBuilder {
		private final PlayDialog dialog;

		public PlayDialogBuilder(Context context) {
			dialog = new PlayDialog(context);
		}

		public PlayDialogBuilder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public PlayDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The text comes from the string id via the dialog's context.
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public PlayDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public PlayDialog create() {
			return dialog;
		}
	}
}
