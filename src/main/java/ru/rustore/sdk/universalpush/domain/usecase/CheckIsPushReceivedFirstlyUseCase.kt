/*
 * Reports whether a message id is new by inserting it into the repository, and prunes old stored
 * ids only after a new insert.
 */
package ru.rustore.sdk.universalpush.domain.usecase

import ru.rustore.sdk.universalpush.data.repository.UniversalPushRepository

internal class CheckIsPushReceivedFirstlyUseCase(
    private val universalPushRepository: UniversalPushRepository
) {

    suspend operator fun invoke(universalMessageId: String?): Boolean {
        // A message without an id is never treated as new.
        if (universalMessageId == null) return false

        val isFirstTime = universalPushRepository.insertIfNotContains(universalMessageId)
        if (isFirstTime) {
            universalPushRepository.removeOldNotificationIds()
        }
        return isFirstTime
    }
}
