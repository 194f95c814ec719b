/*
 * Pairs a list of time windows with a seven-slot day flag array to form a weekly schedule.
 */
package com.garlatia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmTimeListInfo implements Serializable {
    private static final long serialVersionUID = 4924294123193985037L;
    public List<AlarmTimeInfo> timeList = new ArrayList<>();
    /**
     * One int per day, 0 by default; the factory below sets 1 for the days it enables.
     */
    public int[] weeks = new int[7];

    public AlarmTimeListInfo() {
    }

    public static AlarmTimeListInfo createDefaultSchedule() {
        AlarmTimeListInfo info = new AlarmTimeListInfo();
        // The loop runs twice, so the list ends up as morning, afternoon, morning, afternoon (four
        // windows, each pair repeated), and days 0 and 1 get flagged.
        for (int i = 0; i < 2; i++) {
            info.timeList.add(AlarmTimeInfo.createMorningSchedule());
            info.timeList.add(AlarmTimeInfo.createAfternoonSchedule());
            info.weeks[i] = 1;
        }
        // Also flags days 2 and 3, leaving days 4 to 6 at 0.
        info.weeks[2] = 1;
        info.weeks[3] = 1;
        return info;
    }

    /**
     * Stores the given list and array references as passed, so later changes to either show up in
     * this object.
     */
    public AlarmTimeListInfo(List<AlarmTimeInfo> timeList, int[] weeks) {
        this.timeList = timeList;
        this.weeks = weeks;
    }

    public List<AlarmTimeInfo> getTimeList() {
        return this.timeList;
    }

    public void setTimeList(List<AlarmTimeInfo> timeList) {
        this.timeList = timeList;
    }

    public int[] getWeeks() {
        return this.weeks;
    }

    public void setWeeks(int[] weeks) {
        this.weeks = weeks;
    }
}
