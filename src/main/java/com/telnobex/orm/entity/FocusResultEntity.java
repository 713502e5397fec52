/*
 * Row of focus_result for one focus session, with its timestamps, seconds, pause seconds,
 * description, tag and calendar fields. Room maps each public field to a column with the same
 * name. An id left at 0 is assigned by SQLite on insert and returned by FocusResultDao.insert.
 */
package com.telnobex.orm.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 专注结果
 */
@Entity(tableName = "focus_result")
public class FocusResultEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * readWeeklyData filters on startTs, comparing it with its millis argument.
     */
    public long startTs;
    public long endTs;
    public boolean isForward;
    public long secs;
    public long pauseSecs;
    public String description;
    public String tag;
    public int hourOfDay;
    public int dayOfWeek;
    public int weekOfMonth;
    public int monthOfYear;
    public int year;

    @Override
    public String toString() {
        return "FocusResultEntity{" +
                "id=" + id +
                ", startTs=" + startTs +
                ", endTs=" + endTs +
                ", isForward=" + isForward +
                ", secs=" + secs +
                ", pauseSecs=" + pauseSecs +
                ", description='" + description + '\'' +
                ", tag='" + tag + '\'' +
                ", hourOfDay=" + hourOfDay +
                ", dayOfWeek=" + dayOfWeek +
                ", weekOfMonth=" + weekOfMonth +
                ", monthOfYear=" + monthOfYear +
                ", year=" + year +
                '}';
    }
}
