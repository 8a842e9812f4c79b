/*
 * Raw SQLite access to the notification_ids table: a membership test, an insert and an age-based
 * purge.
 */
package ru.rustore.sdk.universalpush.data.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import ru.rustore.sdk.universalpush.data.model.NotificationIdDto

internal class NotificationIdDao(private val database: SQLiteDatabase) {

    fun hasId(id: String): Boolean =
        DatabaseUtils.queryNumEntries(database, "notification_ids", "id = ?", arrayOf(id)) > 0

    fun insert(dto: NotificationIdDto) {
        val values = ContentValues()
        values.put("id", dto.id)
        values.put("received_at", dto.receivedAt)
        // A duplicate id breaks the primary key, and SQLiteDatabase.insert then returns -1 instead
        // of throwing.
        database.insert("notification_ids", null, values)
    }

    fun deleteOlderThan(time: Long) {
        database.delete("notification_ids", "received_at < ?", arrayOf(time.toString()))
    }
}
