/*
 * Lets the user pick the weekdays and times an alarm repeats, then hands the choice back through a
 * static field. onCreate binds seven day check boxes in checkBoxIds order and fills the list with
 * two preset schedules through AlarmTimeAdapter. Save turns the boxes into a 0/1 flag array,
 * stores it with the time list in a new AlarmTimeListInfo in result, sets RESULT_OK and closes.
 * Back closes without touching result.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garlatia.adapter.AlarmTimeAdapter;
import com.garlatia.entity.AlarmTimeInfo;
import com.garlatia.entity.AlarmTimeListInfo;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警重复时间页面
 */
public class AcAlertAddTime extends Activity implements CompoundButton.OnCheckedChangeListener {


    /**
     * Index i here, in checkBoxIds and in checkedFlags all refer to the same day box, so the three
     * arrays must stay in the same order.
     */
    CheckBox[] checkBoxes = new CheckBox[7];

    ListView listView;
    AlarmTimeAdapter adapter;

    public List<AlarmTimeInfo> alarmTimes;
    public static AlarmTimeListInfo result;

    int[] checkBoxIds = new int[]{R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_7};

    int[] checkedFlags = new int[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alert_add_time);

        listView = (ListView) findViewById(R.id.lvLive);

        for (int i = 0; i < 7; i++) {
            checkBoxes[i] = (CheckBox) findViewById(checkBoxIds[i]);
            checkBoxes[i].setOnCheckedChangeListener(this);
        }
        // The adapter is given this same list object, and save passes it on unchanged as the time
        // list.
        alarmTimes = new ArrayList<AlarmTimeInfo>();
        alarmTimes.add(AlarmTimeInfo.createMorningSchedule());
        alarmTimes.add(AlarmTimeInfo.createAfternoonSchedule());
        adapter = new AlarmTimeAdapter(this, alarmTimes);
        listView.setAdapter(adapter);


        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets the default RESULT_CANCELED and
                // result keeps whatever it held before.
                AcAlertAddTime.this.finish();
            }
        });

        this.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result lives in a static field instead of an Intent extra, so it must be
                // read from the class once RESULT_OK arrives; each save replaces it.
                result = new AlarmTimeListInfo();
                // Example: with boxes 1 and 3 checked the flags become {1,0,1,0,0,0,0}. The same
                // checkedFlags array is passed to setWeeks on every save.
                for (int i = 0; i < checkBoxIds.length; i++) {
                    if (checkBoxes[i].isChecked()) {
                        checkedFlags[i] = 1;
                    } else {
                        checkedFlags[i] = 0;
                    }
                }
                result.setWeeks(checkedFlags);
                result.setTimeList(alarmTimes);
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


    }
}
