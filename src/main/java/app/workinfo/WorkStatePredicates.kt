package app.workinfo

import androidx.work.h_2
import androidx.work.i_2
import androidx.work.impl.utils.futures.a_2

import apkmanager.stringen.v1.H7d278fb7

object WorkStatePredicates {
    @JvmStatic
    val LOG_TAG: String = i_2.i(H7d278fb7._se_v1("").intern())

    @JvmStatic
    fun isFinished(future: a_2): Boolean = matchesFinished(future)

    @JvmStatic
    fun isEnqueued(future: a_2): Boolean = matchesEnqueued(future)

    private fun matchesFinished(future: a_2): Boolean = future.o(h_2.a_2.a())

    private fun matchesEnqueued(future: a_2): Boolean = future.o(h_2.a_2.b())
}
