/*
 * Declares the operations on temporary_template: insert, update and delete of whole entities
 * matched by _id, plus a clear-all, a delete by a list of mac values, and a delete and a lookup
 * keyed on mac, user_id, template_id and meeting_id together.
 */
package com.pelvarex.card.app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.pelvarex.card.app.db.entity.TemporaryTemplate;

import java.util.List;

@Dao
public interface TemporaryTemplateDao {
    /**
     * With ABORT, inserting a row whose _id already exists throws instead of replacing the stored
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(TemporaryTemplate... temporaryTemplate);

    @Delete
    void delete(TemporaryTemplate user);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(TemporaryTemplate temporaryTemplate);

    @Query("DELETE  FROM temporary_template")
    void deleteAll();

    @Query("DELETE  FROM temporary_template WHERE mac=:mac AND user_id=:userId AND template_id=:templateId AND meeting_id=:meetingId")
    void delete(String mac, String userId, String templateId, String meetingId);

    /**
     * Returns the first matching row, or null. A null argument matches nothing, since SQL equality
     * with NULL is never true.
     */
    @Query("SELECT * FROM temporary_template WHERE mac=:mac AND user_id=:userId AND template_id=:templateId AND meeting_id=:meetingId")
    TemporaryTemplate findById(String mac, String userId, String templateId, String meetingId);

    @Query("DELETE  FROM temporary_template WHERE mac IN (:macList)")
    void delete(List<String> macList);

}
