// Stand-in for the push client's Task: the result of work that runs on a coroutine.
package ru.rustore.sdk.core.tasks

import kotlinx.coroutines.Deferred

class Task<T> internal constructor(private val deferred: Deferred<T>) {
    suspend fun await(): T = deferred.await()
}
