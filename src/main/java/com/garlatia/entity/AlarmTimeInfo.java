/*
 * Describes one daily time window by a start and an end TimeOfDay, with two factories for fixed
 * windows. Both fields start as fresh TimeOfDay objects, so the factories can set hour, minute and
 * second on them directly.
 */
package com.garlatia.entity;

import java.io.Serializable;

public class AlarmTimeInfo implements Serializable {
    private static final long serialVersionUID = 1079062005313550256L;
    public TimeOfDay endTime = new TimeOfDay();
    public TimeOfDay startTime = new TimeOfDay();

    public TimeOfDay getStartTime() {
        return this.startTime;
    }

    public void setStartTime(TimeOfDay startTime) {
        this.startTime = startTime;
    }

    public TimeOfDay getEndTime() {
        return this.endTime;
    }

    public void setEndTime(TimeOfDay endTime) {
        this.endTime = endTime;
    }

    /**
     * Builds the window 09:00:00 to 12:30:00.
     */
    public static AlarmTimeInfo createMorningSchedule() {
        AlarmTimeInfo info = new AlarmTimeInfo();
        info.startTime.hour = 9;
        info.startTime.minute = 0;
        info.startTime.second = 0;
        info.endTime.hour = 12;
        info.endTime.minute = 30;
        info.endTime.second = 0;
        return info;
    }

    /**
     * Builds the window 14:00:00 to 18:00:00, which does not overlap the morning window.
     */
    public static AlarmTimeInfo createAfternoonSchedule() {
        AlarmTimeInfo info = new AlarmTimeInfo();
        info.startTime.hour = 14;
        info.startTime.minute = 0;
        info.startTime.second = 0;
        info.endTime.hour = 18;
        info.endTime.minute = 0;
        info.endTime.second = 0;
        return info;
    }
}
