// Stand-in for the push client's TaskHelper: runs a block as a Task.
package ru.rustore.sdk.core.tasks

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

object TaskHelper {
    fun <T> wrap(dispatcher: CoroutineDispatcher, block: suspend () -> T): Task<T> =
        Task(CoroutineScope(dispatcher).async { block() })
}
