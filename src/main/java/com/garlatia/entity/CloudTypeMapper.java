package com.garlatia.entity;

import android.content.Context;

import com.dalbetra.R;

/**
 * Create types (1 alarm, 2 manual, 3 timed) and alarm types (0 all, 1 motion, 2 line crossing,
 * 3 area intrusion, 4 object left behind, 5 target count) to and from the texts the cloud page
 * shows. An unknown text gives the first type, an unknown code the first text.
 */
public class CloudTypeMapper {
    private static final int[] CREATE_NAMES = {R.string.create_alarm, R.string.create_hand, R.string.create_time};
    private static final int[] ALARM_NAMES = {R.string.alarminfo_all, R.string.alarminfo_move,
            R.string.alarminfo_cross_line, R.string.alarminfo_area_intrusion,
            R.string.alarminfo_object_forget, R.string.alarminfo_target_count};

    public static int getCreateType(Context context, String text) {
        return Math.max(indexOf(context, CREATE_NAMES, text), 0) + 1;
    }

    public static String getCreateTypeName(Context context, int createType) {
        return context.getString(CREATE_NAMES[createType >= 1 && createType <= CREATE_NAMES.length ? createType - 1 : 0]);
    }

    public static int getAlarmType(Context context, String text) {
        return Math.max(indexOf(context, ALARM_NAMES, text), 0);
    }

    public static String getAlarmTypeName(Context context, int alarmType) {
        return context.getString(ALARM_NAMES[alarmType >= 0 && alarmType < ALARM_NAMES.length ? alarmType : 0]);
    }

    private static int indexOf(Context context, int[] names, String text) {
        for (int i = 0; i < names.length; i++) {
            if (context.getString(names[i]).equals(text)) {
                return i;
            }
        }
        return -1;
    }
}
