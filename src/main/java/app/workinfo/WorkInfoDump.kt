/*
 * Builds a text table of WorkManager work specs: a header, then one row per spec with id, worker
 * class, system id, state name, tags and names. dumpWorkInfo delegates to buildDump, which queries
 * the tag, name and system id DAOs once for each spec.
 */
package app.workinfo

import androidx.work.Logger
import androidx.work.impl.model.SystemIdInfoDao
import androidx.work.impl.model.WorkNameDao
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkTagDao
import androidx.work.impl.model.generationalId

import apkmanager.stringen.v1.H7d278fb7

object WorkInfoDump {
    @JvmStatic
    val LOG_TAG: String = Logger.tagWithPrefix(H7d278fb7._se_v1("").intern())

    @JvmStatic
    fun dumpWorkInfo(workTagDao: WorkTagDao, workNameDao: WorkNameDao, systemIdInfoDao: SystemIdInfoDao, workSpecs: List<WorkSpec>): String =
        buildDump(workTagDao, workNameDao, systemIdInfoDao, workSpecs)

    private fun formatRow(workSpec: WorkSpec, tags: String, systemId: Int?, names: String): String {
        val d = H7d278fb7._se_v1("").intern()
        // Fields are joined by d; a null systemId prints as null, and each row starts with a
        // newline and ends with a tab.
        return "\n" + workSpec.id + d + workSpec.workerClassName + d + systemId + d + workSpec.state.name + d + tags + d + names + "\t"
    }

    private fun buildDump(
        workTagDao: WorkTagDao,
        workNameDao: WorkNameDao,
        systemIdInfoDao: SystemIdInfoDao,
        workSpecs: List<WorkSpec>
    ): String {
        val builder = StringBuilder()
        builder.append(
            H7d278fb7._se_v1("").intern() + H7d278fb7._se_v1("").intern() +
                H7d278fb7._se_v1("").intern()
        )
        for (workSpec in workSpecs) {
            // Looked up by generational id; when no system id info is stored, systemId is null.
            val systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpec.generationalId())
            builder.append(
                formatRow(
                    workSpec,
                    workTagDao.getTagsForWorkSpecId(workSpec.id).joinToString(H7d278fb7._se_v1("").intern()),
                    systemIdInfo?.systemId,
                    workNameDao.getNamesForWorkSpecId(workSpec.id).joinToString(H7d278fb7._se_v1("").intern())
                )
            )
        }
        return builder.toString()
    }
}
