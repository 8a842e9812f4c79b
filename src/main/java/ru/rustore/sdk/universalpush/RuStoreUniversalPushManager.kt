/*
 * Receives push events from providers, forwards tokens, deletions and errors to
 * RuStoreUniversalPushClient, and filters out repeated messages before delivering them. init must
 * run first, and it only stores lazy factories for the notification controller and database
 * helper, so nothing is built until first use. Each message is handled off the caller's thread in
 * a shared scope. Its marker id goes through a lazily built chain of DAO, data source, repository
 * and use case backed by the writable database. Only a message judged first is forwarded and, if
 * it has a notification, shown.
 */
package ru.rustore.sdk.universalpush

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.rustore.sdk.universalpush.data.UniversalPushDbHelper
import ru.rustore.sdk.universalpush.data.dao.NotificationIdDao
import ru.rustore.sdk.universalpush.data.datasource.NotificationIdDataSource
import ru.rustore.sdk.universalpush.data.repository.UniversalPushRepository
import ru.rustore.sdk.universalpush.domain.mapper.UniversalRemoteMessageIdMapper
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage
import ru.rustore.sdk.universalpush.domain.usecase.CheckIsPushReceivedFirstlyUseCase
import ru.rustore.sdk.universalpush.logger.DefaultLogger
import ru.rustore.sdk.universalpush.notification.ImageDownloaderImpl
import ru.rustore.sdk.universalpush.notification.ManifestReaderImpl
import ru.rustore.sdk.universalpush.notification.NotificationController
import ru.rustore.sdk.universalpush.notification.NotificationCreatorImpl

internal object RuStoreUniversalPushManager {

    /**
     * Assigned only by init, and reading it before then throws
     * UninitializedPropertyAccessException, which is why uses are guarded with isInitialized
     * checks.
     */
    private lateinit var notificationController: Lazy<NotificationController>
    private lateinit var dbHelper: Lazy<UniversalPushDbHelper>

    /**
     * SupervisorJob keeps one failed message job from cancelling the scope and later jobs. The
     * handler reads logger only when an exception arrives, after the object is fully initialized,
     * so declaring logger below is harmless.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e -> logger.warn("process message failed", e) }
    )

    private val logger = DefaultLogger("PushManager")
    private val remoteMessageIdMapper: UniversalRemoteMessageIdMapper by lazy { UniversalRemoteMessageIdMapper() }
    /**
     * The writable database is opened only on first use. Without init, check throws
     * IllegalStateException, and because lazy does not cache a thrown exception, a later access
     * after init still succeeds.
     */
    private val database: SQLiteDatabase by lazy {
        check(this::dbHelper.isInitialized) {
            "RuStoreUniversalPushClient.init() must be called before accessing its members"
        }
        dbHelper.value.writableDatabase
    }
    private val notificationIdDao: NotificationIdDao by lazy { NotificationIdDao(database) }
    private val notificationIdDataSource: NotificationIdDataSource by lazy { NotificationIdDataSource(notificationIdDao) }
    private val universalPushRepository: UniversalPushRepository by lazy {
        UniversalPushRepository(notificationIdDataSource, remoteMessageIdMapper)
    }
    private val checkIsPushReceivedFirstlyUseCase: CheckIsPushReceivedFirstlyUseCase by lazy {
        CheckIsPushReceivedFirstlyUseCase(universalPushRepository)
    }

    internal fun init(context: Context) {
        notificationController =
            lazy {
                NotificationController(
                    context = context,
                    notificationCreator = NotificationCreatorImpl(context),
                    manifestReader = ManifestReaderImpl(context),
                    imageDownloader = ImageDownloaderImpl(logger.createLogger("ImageDownloader")),
                    logger = logger.createLogger("NotificationController")
                )
            }
        dbHelper = lazy {
            UniversalPushDbHelper(context)
        }
    }

    /**
     * Only the presence of the marker key decides this, and its value is not inspected here.
     */
    fun isUniversalPushMessage(data: Map<String, String>): Boolean =
        data.containsKey("universal-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f")

    fun processDeletedMessages(providerType: String) {
        RuStoreUniversalPushClient.deletedMessages(providerType)
    }

    fun processToken(providerType: String, token: String) {
        RuStoreUniversalPushClient.newToken(providerType, token)
    }

    fun processMessage(remoteMessage: UniversalRemoteMessage) {
        logger.info("process message")

        // The work runs on Dispatchers.Default, so database and image work stay off the caller's
        // thread, and processMessage returns before the message is handled.
        scope.launch {
            val messageId = remoteMessage.data["universal-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f"]

            // A false result skips the message entirely, so neither the client callback nor the
            // notification runs for an id the use case has already seen.
            val isFirst = checkIsPushReceivedFirstlyUseCase(messageId)
            if (isFirst) {
                logger.info("show notification")

                // The client is told before any notification is shown, and also for data-only
                // messages that have no notification.
                RuStoreUniversalPushClient.messageReceived(remoteMessage)

                val notification = remoteMessage.notification
                if (notification != null) {
                    // If this check fails, the exception is thrown inside the coroutine and logged
                    // by the scope's handler as a warning, after messageReceived has already run.
                    check(::notificationController.isInitialized) {
                        "RuStoreUniversalPushClient.init() must be called before accessing its members"
                    }
                    notificationController.value.showNotification(notification)
                }
            } else {
                logger.info("notification double was skipped")
            }
        }
    }

    fun processPushClientError(providerType: String, errors: List<Throwable>) {
        RuStoreUniversalPushClient.pushClientError(providerType, errors)
    }
}
