/*
 * The Builder keeps title, items and cancelable, and build wraps it; every show makes a fresh
 * AlertDialog from those values. selected carries the checked index from one show to the next:
 * setSelectedItem finds it by text, and a tap stores the tapped index before the dialog closes and
 * reports it. The listener is optional, and nothing is reported while it is null.
 */
package com.garlatia.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;

/**
 * A single-choice list dialog: picking an option closes it and tells the listener the option's
 * index and text; cancelling tells onCancel.
 */
public class OptionDialog {

    public interface OptionDialogListener {
        void onOptionSelected(int index, String text);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Starts empty, so show and setSelectedItem work even when setItems is never called.
         */
        private String[] items = new String[0];
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public OptionDialog build() {
            return new OptionDialog(this);
        }
    }

    private final Builder builder;
    private OptionDialogListener listener;
    /**
     * -1 means no row is checked, which is the value setSingleChoiceItems takes for none.
     */
    private int selected = -1;

    private OptionDialog(Builder builder) {
        this.builder = builder;
    }

    public void setListener(OptionDialogListener listener) {
        this.listener = listener;
    }

    /** Marks the option with this text as the chosen one (none when no option has it). */
    public void setSelectedItem(String text) {
        // indexOf compares with equals and takes the first match: items {"A","B","B"} with "B"
        // gives 1, and a text not in the list gives -1.
        selected = Arrays.asList(builder.items).indexOf(text);
    }

    public void show() {
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setCancelable(builder.cancelable)
                .setSingleChoiceItems(builder.items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept so that the next show checks the row picked last.
                        selected = which;
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOptionSelected(which, builder.items[which]);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reached on back or an outside touch while cancelable; the dismiss after
                        // a pick does not call onCancel.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
