/*
 * Opens "universal_push.db", whose one table holds message ids with the time each was received;
 * the primary key on id allows each id only once.
 */
package ru.rustore.sdk.universalpush.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class UniversalPushDbHelper(context: Context) : SQLiteOpenHelper(context, "universal_push.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE notification_ids (id TEXT PRIMARY KEY, received_at INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
