package ru.rustore.sdk.universalpush.data.repository

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.rustore.sdk.universalpush.data.datasource.NotificationIdDataSource
import ru.rustore.sdk.universalpush.domain.mapper.UniversalRemoteMessageIdMapper

internal class UniversalPushRepository(
    private val notificationIdDataSource: NotificationIdDataSource,
    private val universalRemoteMessageIdMapper: UniversalRemoteMessageIdMapper
) {

    /**
     * Makes the lookup and the insert one step for this instance, so two concurrent copies of a
     * message cannot both see the id as missing.
     */
    private val mutex = Mutex()

    /**
     * Insert a message universal id into the database if the table does not contain the specified id.
     *
     * @return Return true if notification id was inserted to db.
     * The result value is false if the table contains the specified id.
     */
    suspend fun insertIfNotContains(universalMessageId: String): Boolean {
        mutex.withLock {
            val contains = notificationIdDataSource.hasId(universalMessageId)
            if (!contains) {
                val dto = universalRemoteMessageIdMapper.toNotificationIdDto(universalMessageId)
                notificationIdDataSource.insert(dto)
            }
            // Returning from inside withLock still releases the lock.
            return !contains
        }
    }

    /**
     * Delete old notification ids
     */
    suspend fun removeOldNotificationIds() {
        // Runs outside the mutex, so it can interleave with insertIfNotContains.
        notificationIdDataSource.removeOldNotificationIds()
    }
}
