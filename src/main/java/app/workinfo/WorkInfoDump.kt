package app.workinfo

import androidx.work.i_2

import apkmanager.stringen.v1.H7d278fb7

import app.workmodel.SystemIdInfoDao
import app.workmodel.WorkNameDao
import app.workmodel.WorkSpec
import app.workmodel.WorkSpecIds
import app.workmodel.WorkTagDao

object WorkInfoDump {
    @JvmStatic
    val LOG_TAG: String = i_2.i(H7d278fb7._se_v1("").intern())

    @JvmStatic
    fun dumpWorkInfo(workTagDao: WorkTagDao, workNameDao: WorkNameDao, systemIdInfoDao: SystemIdInfoDao, workSpecs: List<WorkSpec>): String =
        buildDump(workTagDao, workNameDao, systemIdInfoDao, workSpecs)

    private fun formatRow(workSpec: WorkSpec, tags: String, systemId: Int?, names: String): String {
        val d = H7d278fb7._se_v1("").intern()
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
            val systemIdInfo = systemIdInfoDao.getSystemIdInfo(WorkSpecIds.idOf(workSpec))
            builder.append(
                formatRow(
                    workSpec,
                    workTagDao.getTags(workSpec.id).joinToString(H7d278fb7._se_v1("").intern()),
                    systemIdInfo?.systemId,
                    workNameDao.getNames(workSpec.id).joinToString(H7d278fb7._se_v1("").intern())
                )
            )
        }
        return builder.toString()
    }
}
