/*
 * A list row that pairs a name label with a checkbox and implements Checkable, which lets a
 * choice-mode list set and read its state. The checkbox holds the checked state, this view keeps
 * none of its own, and each change swaps the checkbox background.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbetra.R;

public class ChoiceListItemView extends LinearLayout implements Checkable {
    private TextView authorView;
    private CheckBox radioView;

    public ChoiceListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this row itself, so both lookups below search
        // the inflated children.
        View child = LayoutInflater.from(context).inflate(R.layout.listview_item_layout, this, true);
        this.authorView = (TextView) child.findViewById(R.id.author);
        this.radioView = (CheckBox) child.findViewById(R.id.radio);
    }

    public void setName(String name) {
        this.authorView.setText(name);
    }

    @Override
    public boolean isChecked() {
        return this.radioView.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        this.radioView.setChecked(checked);
        // The background is swapped on every call, even when the checked state does not change.
        if (checked) {
            this.radioView.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            this.radioView.setBackgroundResource(R.drawable.ptz_up);
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the background follows the new state.
        setChecked(!isChecked());
    }
}
