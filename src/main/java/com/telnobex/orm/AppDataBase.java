/*
 * Room database with the focus_result table at schema version 1; Room generates the implementation
 * and the DAO getter.
 */
package com.telnobex.orm;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.telnobex.orm.dao.FocusResultDao;
import com.telnobex.orm.entity.FocusResultEntity;

@Database(entities = {FocusResultEntity.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {

    public abstract FocusResultDao focusResultDao();
}
