/*
 * Provides one shared Room database holding the temporary_template table, built lazily on the
 * first request and closed on demand, and hands out its DAO. getInstance and onDestroy guard the
 * same volatile instance field with the class lock, so a build and a close never overlap.
 */
package com.pelvarex.card.app.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelvarex.card.app.db.dao.TemporaryTemplateDao;
import com.pelvarex.card.app.db.entity.TemporaryTemplate;

@Database(entities = {TemporaryTemplate.class}, version = 5, exportSchema = false)
public abstract class MyRoomDataBase extends RoomDatabase {
    private static final String DB_NAME = "table_card_db";
    private static volatile MyRoomDataBase mInstance;

    public static MyRoomDataBase getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MyRoomDataBase.class) {
                if (mInstance == null) {
                    // The volatile read skips the lock once the database is built, and the second
                    // null check stops two threads that both saw null from each building a
                    // database. When the stored schema version differs and no migration exists,
                    // Room drops and recreates the tables, which loses every stored row.
                    mInstance = Room.databaseBuilder(context, MyRoomDataBase.class, DB_NAME)
                            .fallbackToDestructiveMigration() //version 升级，删除旧数据表
                            .allowMainThreadQueries() //是否允许主线程进行查询
                            .build();
                }
            }
        }
        return mInstance;
    }

    // Closes the database and clears the reference; the next getInstance call builds a new database object.
    public static void onDestroy() {
        synchronized (MyRoomDataBase.class) {
            if (mInstance != null) {
                mInstance.close();
                mInstance = null;
            }
        }
    }

    public abstract TemporaryTemplateDao temporaryTemplateDao();

}
