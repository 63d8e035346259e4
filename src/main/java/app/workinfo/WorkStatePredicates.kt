/*
 * Completes a SettableFuture of Operation.State: isFinished sets it to Operation.SUCCESS and
 * isEnqueued to Operation.IN_PROGRESS, each returning the result of set, which is false if the
 * future was already completed.
 */
package app.workinfo

import androidx.work.Logger
import androidx.work.Operation
import androidx.work.impl.utils.futures.SettableFuture

import apkmanager.stringen.v1.H7d278fb7

object WorkStatePredicates {
    @JvmStatic
    val LOG_TAG: String = Logger.tagWithPrefix(H7d278fb7._se_v1("").intern())

    @JvmStatic
    fun isFinished(future: SettableFuture<Operation.State>): Boolean = matchesFinished(future)

    @JvmStatic
    fun isEnqueued(future: SettableFuture<Operation.State>): Boolean = matchesEnqueued(future)

    private fun matchesFinished(future: SettableFuture<Operation.State>): Boolean = future.set(Operation.SUCCESS)

    private fun matchesEnqueued(future: SettableFuture<Operation.State>): Boolean = future.set(Operation.IN_PROGRESS)
}
