/*
 * Thin layer over NotificationIdDao that adds the 24-hour retention rule; ids are removed only
 * when removeOldNotificationIds is called.
 */
package ru.rustore.sdk.universalpush.data.datasource

import ru.rustore.sdk.universalpush.data.dao.NotificationIdDao
import ru.rustore.sdk.universalpush.data.model.NotificationIdDto

internal class NotificationIdDataSource(private val notificationIdDao: NotificationIdDao) {

    fun hasId(id: String): Boolean = notificationIdDao.hasId(id)

    fun insert(dto: NotificationIdDto) = notificationIdDao.insert(dto)

    /**
     * Drops the ids that came more than [RETENTION_MILLIS] ago.
     */
    fun removeOldNotificationIds() =
        notificationIdDao.deleteOlderThan(System.currentTimeMillis() - RETENTION_MILLIS)

    companion object {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so at a clock of 100,000,000 ms the cutoff is
        // 13,600,000 and only ids received earlier are deleted.
        const val RETENTION_MILLIS = 24 * 60 * 60 * 1000L
    }
}
