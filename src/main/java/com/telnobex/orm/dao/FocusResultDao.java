/*
 * Room DAO for focus_result that inserts one row, reads all rows, or reads rows starting at or
 * after a time.
 */
package com.telnobex.orm.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.telnobex.orm.entity.FocusResultEntity;

import java.util.List;

@Dao
public interface FocusResultDao {

    /**
     * @return 新行的 id
     */
    @Insert
    long insert(FocusResultEntity entity);

    /**
     * Returns an empty list when the table is empty.
     */
    @Query("SELECT * FROM focus_result")
    List<FocusResultEntity> readAll();

    /**
     * 读取开始时间不早于 millis 的专注结果
     */
    @Query("SELECT * FROM focus_result WHERE startTs >= :millis")
    List<FocusResultEntity> readWeeklyData(long millis);
}
