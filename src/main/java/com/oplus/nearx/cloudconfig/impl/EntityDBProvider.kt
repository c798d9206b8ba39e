/*
 * Serves config rows from a local database file named after the last segment of the config trace's
 * path. It opens that database lazily on each query and closes it when the last concurrent query
 * finishes. onConfigChanged keeps dbName and the trace's status and path in step with updates.
 * queryEntities checks the trace state, opens the database through ensureDatabase and
 * createDatabase, runs the condition built by buildQueryCondition and copies each row into a new
 * ConfigEntity. A failed query, or an empty result for a filtered query before the trace has
 * synced, resets the trace state through resetConfigState.
 */
package com.oplus.nearx.cloudconfig.impl

import android.content.Context
import logging.LogUtil
import dbconfig.DbConfig
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.database.TapDatabase
import dbquery.DbQuery
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import provider.ConfigProvider
import model.ConfigEntity
import model.ConfigStates
import model.ConfigTrace
import model.QueryParams

class EntityDBProvider(private val context: Context, private val configTrace: ConfigTrace) :
    ConfigProvider<ConfigEntity> {

    /**
     * Written under the instance lock but read without it in queryEntities, so it is volatile;
     * null means no database is open.
     */
    @Volatile
    private var database: TapDatabase? = null

    /**
     * Counts queryEntities calls between their entry and their finally block, so one caller cannot
     * close the database while another is still using it.
     */
    private val pendingQueries = AtomicInteger(0)

    /**
     * Set by buildQueryCondition when an equality or LIKE filter was used; an empty result then
     * counts as a reason to reset the state.
     */
    private var queried: Boolean = false

    private val tag = "EntityDBProvider"

    /**
     * A path such as "/files/abc.db" gives "abc.db"; an empty path gives an empty name, which
     * ensureDatabase treats as no database.
     */
    private var dbName = getFileName(configTrace.path)


    override fun onConfigChanged(configId: String, status: Int, path: String) {
        val newDbName = getFileName(path)
        when {
            // switch to the new database file only if it already exists locally
            newDbName.isNotEmpty() && newDbName != dbName && context.getDatabasePath(newDbName)?.exists() == true -> {
                dbName = newDbName
            }

            // Reached only when the name was not switched; the file is saved through the trace's
            // data source on the scheduler, off the calling thread.
            status == -1 -> {
                Scheduler.post {
                    configTrace.dataSource.saveFile(configId, 1, File(path))
                }
            }

            else -> Unit
        }

        // Runs after either branch, so the trace always ends up holding the new status and path.
        if (configTrace.status != status || configTrace.path != path) {
            configTrace.status = status
            configTrace.path = path
        }

    }

    private fun getFileName(path: String): String {
        return if (path.isEmpty()) "" else File(path).name
    }

    private fun ensureDatabase() {
        // Does nothing while a database is open or while the trace state is not available.
        if (database == null && ConfigStates.isAvailable(configTrace.state)) {

            // Re-reads the name from the trace path, which onConfigChanged has already updated, so
            // the file that gets opened follows the latest path.
            dbName = getFileName(configTrace.path)

            if (dbName.isNotEmpty()) {
                val file = context.getDatabasePath(dbName)
                when {
                    // A missing file is not created here; the database opens only if the file
                    // exists or no file could be resolved.
                    file == null || file.exists() -> {
                        createDatabase()
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun createDatabase() {
        // Double-checked locking: the outer check skips the lock once a database is set, and the
        // inner one stops two threads from both creating one.
        if (database == null) {
            synchronized(this) {
                if (database == null) {
                    database = TapDatabase(
                        context,
                        DbConfig(dbName, 1, arrayOf(ConfigEntity::class.java))
                    )
                }
            }
        }
    }

    private fun buildCondition(operator: String, map: Map<String, String>): DbQuery {

        // Keys a and b with "=" give "a = ? and b = ?"; an empty map would give " = ?", so callers
        // pass only non-empty maps.
        val where = "${map.keys.joinToString(" $operator ? and ") { it }} $operator ?"

        // LIKE arguments are wrapped for substring matching, so value x becomes "%x%"; the
        // arguments follow the same iteration order as the keys.
        val args = if (operator == "LIKE") {
            map.values.map { "%${it}%" }.toTypedArray()
        } else {
            map.values.toTypedArray()
        }
        return DbQuery(where = where, args = args)
    }

    private fun buildQueryCondition(params: QueryParams): DbQuery {
        when {
            // Equality filters take precedence over LIKE filters, and only one kind is applied per
            // query.
            params.getEqualParams().isNullOrEmpty().not() -> {
                queried = true
                return buildCondition("=", params.getEqualParams()!!)
            }

            params.getLikeParams().isNullOrEmpty().not() -> {
                queried = true
                return buildCondition("LIKE", params.getLikeParams()!!)
            }

            else -> {
                // Without filters the query uses the DbQuery defaults and leaves queried
                // unchanged.
                return DbQuery()
            }
        }
    }

    override fun queryEntities(queryParams: QueryParams): List<ConfigEntity> {

        if (!ConfigStates.isAvailable(configTrace.state)) {
            return emptyList()
        }

        var resultList: List<ConfigEntity> = emptyList()

        try {
            // Counting and opening under the same lock as the close in finally stops a close from
            // slipping in between the increment and the open.
            synchronized(this) {
                pendingQueries.incrementAndGet()
                ensureDatabase()
            }
            // database stays null when ensureDatabase declined to open one, which leads to the
            // empty-result path.
            val list = database?.query(buildQueryCondition(queryParams), ConfigEntity::class.java)
            resultList = if (!list.isNullOrEmpty()) {
                list.map {
                    ConfigEntity(
                        data1 = it.getAsString("data1"),
                        data2 = it.getAsString("data2"),
                        data3 = it.getAsString("data3"),
                        data4 = it.getAsString("data4"),
                        data5 = it.getAsString("data5"),
                        data6 = it.getAsString("data6"),
                        data7 = it.getAsString("data7"),
                        data8 = it.getAsString("data8"),
                        data9 = it.getAsString("data9"),
                        data10 = it.getAsString("data10"),
                        data11 = it.getAsString("data11"),
                        data12 = it.getAsString("data12"),
                        data13 = it.getAsString("data13"),
                        data14 = it.getAsString("data14"),
                        data15 = it.getAsString("data15"),
                        data16 = it.getAsString("data16"),
                        data17 = it.getAsString("data17"),
                        data18 = it.getAsString("data18"),
                        data19 = it.getAsString("data19"),
                        data20 = it.getAsString("data20")
                    )
                }
            } else {
                // Only a filtered query on a trace that has not synced resets the state; an
                // unfiltered empty result is returned as it is.
                if (!configTrace.synced && queried) {
                    resetConfigState()
                }
                emptyList()
            }

        } catch (e: Exception) {
            // On any exception resultList stays empty, so the caller gets an empty list after the
            // state reset.
            resetConfigState()
            LogUtil.e(
                tag,
                "queryEntities error ,message : ${e.message}"
            )
        } finally {
            // close the database once no query is running any more
            synchronized(this) {
                // The last query to finish closes the database; earlier ones leave it open for the
                // queries still running.
                if (pendingQueries.decrementAndGet() <= 0) {
                    closeDatabase()
                }
            }
        }
        return resultList
    }

    private fun closeDatabase() {
        database?.close()
        database = null
    }

    private fun resetConfigState() {
        // Overwrites both the net state and the state on the shared trace object, so every other
        // reader of the trace sees the reset.
        configTrace.netState = 200
        configTrace.state = 4
    }
}
