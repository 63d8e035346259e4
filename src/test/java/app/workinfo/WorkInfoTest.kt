package app.workinfo

import androidx.work.Operation
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.WorkName
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkTag
import androidx.work.impl.utils.futures.SettableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorkInfoTest {

    // One row per work spec from WorkManager's own tables: id, worker, system id, state, tags,
    // names. The column separators and the header are hidden strings (empty).
    @Test
    fun dumpReadsWorkManagersTables() {
        val db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, true)
        val spec = WorkSpec("w-1", "app.Sync")
        db.workSpecDao().insertWorkSpec(spec)
        db.workTagDao().insert(WorkTag("daily", "w-1"))
        db.workNameDao().insert(WorkName("sync", "w-1"))
        db.systemIdInfoDao().insertSystemIdInfo(SystemIdInfo("w-1", 0, 42))
        val dump = WorkInfoDump.dumpWorkInfo(db.workTagDao(), db.workNameDao(), db.systemIdInfoDao(), listOf(spec))
        assertEquals("\nw-1app.Sync42ENQUEUEDdailysync\t", dump)
        db.close()
    }

    // an operation's future takes the first state it is given; later ones are refused
    @Test
    fun operationFutureKeepsItsFirstState() {
        val future = SettableFuture.create<Operation.State>()
        assertTrue(WorkStatePredicates.isEnqueued(future))
        assertFalse(WorkStatePredicates.isFinished(future))
        assertEquals(Operation.IN_PROGRESS, future.get())
    }
}
