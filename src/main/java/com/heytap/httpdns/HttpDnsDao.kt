/*
 * Stores HTTP DNS state through a TapDatabase: server host lists, whitelisted domains, resolved
 * IpInfo rows, AddressInfo records and DomainUnitEntity rows. A single shared HttpDnsDao is handed
 * out by getOrCreate and dropped by release, and the database is opened lazily the first time a
 * method touches it. Each write runs inside database.doTransaction, mostly as a delete followed by
 * an insert on the same key. Each public method catches exceptions, logs a warning and returns
 * null, an empty collection or nothing. AddressInfo and IpInfo sit in separate tables keyed by
 * host, carrier and dnsType; updateAddressInfo writes both, and the AddressInfo queries rebuild
 * ipList from the IpInfo table.
 */
package com.heytap.httpdns

import android.content.ContentValues
import android.content.Context

import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.common.bean.DnsType
import com.heytap.common.util.NumberUtils
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity

import logging.Logger

import okhttp3.httpdns.IpInfo

import query.QueryParam

/**
 * The constructor is private, so instances come only from getOrCreate; processFlag only decides
 * which database file is used.
 */
class HttpDnsDao private constructor(
    val context: Context,
    private val logger: Logger? = null,
    private var processFlag: String? = ""
) {

    /**
     * With processFlag "push" the file is "net_okhttp_v3_push.db"; with null or "" it falls back
     * to "net_okhttp_v3.db", so each distinct flag gets its own file.
     */
    private val dbName: String by lazy {
        processFlag?.takeIf { it.isNotEmpty() }?.let {
            "${dbBaseName}_$it.db"
        } ?: "${dbBaseName}.db"
    }

    /**
     * Built on first access with databaseVersion and the entity classes below; constructing the
     * DAO alone opens nothing.
     */
    val database: TapDatabase by lazy {
        TapDatabase(
            context,
            DbConfig(
                dbName, databaseVersion,
                arrayOf(
                    DomainUnitEntity::class.java,
                    DomainWhiteEntity::class.java,
                    ServerHostInfo::class.java,
                    IpInfo::class.java,
                    DomainUnitEntity::class.java,
                    AddressInfo::class.java
                )
            )
        )
    }

    /**
     * Calls delete with an empty condition on the ServerHostInfo table inside a transaction; any
     * exception is logged and swallowed.
     */
    fun dropServerList() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", ServerHostInfo::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "dropServerList sqlite error")
        }
    }

    /**
     * Replaces the stored server list for one presetHost. The delete runs first, so hosts missing
     * from the new list disappear. The carrier of every entry is overwritten before insert, which
     * mutates the caller's list objects.
     */
    fun updateServerHostList(presetHost: String, carrier: String?, list: MutableList<ServerHostInfo>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // presetHost is escaped with sqlEscape because it is spliced into the
                    // condition text rather than bound as an argument.
                    db.delete("presetHost = '${sqlEscape(presetHost)}'", ServerHostInfo::class.java)
                    list.forEach { info -> info.carrier = NumberUtils.toNonNull(carrier)}
                    db.insert(
                        list, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "updateServerHostList sqlite error")
        }
    }

    /**
     * The host is bound as a "?" argument, so no escaping is needed here; null means the query
     * threw.
     */
    fun queryServerListByHost(host: String): MutableList<ServerHostInfo>? {
        return try {
            database.query(
                QueryParam(
                    false, null,
                    "presetHost = ?", arrayOf(host)
                ),
                ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            logger?.warn(logTag, "queryServerListByHost sqlite error")
            null
        }
    }

    /**
     * An empty QueryParam selects every ServerHostInfo row; null means the query threw.
     */
    fun queryServerHostList(): MutableList<ServerHostInfo>? {
        return try {
            database.query(
                QueryParam(),
                ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            logger?.warn(logTag, "queryServerHostList sqlite error")
            null
        }
    }

    /**
     * Unlike addWhiteList, this first deletes with an empty condition and then inserts, both in
     * the same transaction, so the stored whitelist becomes exactly dnList if the transaction goes
     * through.
     */
    fun updateWhiteDomainList(dnList: List<DomainWhiteEntity>){
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete(
                        "", DomainWhiteEntity::class.java
                    )
                    db.insert(
                        dnList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "updateWhiteDomainList sqlite error")
        }
    }

    /**
     * Only inserts, replacing on conflict, so existing whitelist rows not in dnList are kept.
     */
    fun addWhiteList(dnList: List<DomainWhiteEntity>){
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.insert(
                        dnList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "addWhiteList sqlite error")
        }
    }

    /**
     * A null query result and an exception both become an empty list, so callers never receive
     * null.
     */
    fun getWhiteDomainList(): List<DomainWhiteEntity> {
        return try {
            database.query(
                QueryParam(),
                DomainWhiteEntity::class.java
            ) ?: emptyList()
        } catch (e: Exception) {
            logger?.warn(logTag, "getWhiteDomainList sqlite error")
            emptyList()
        }
    }

    /**
     * Same empty-condition delete as dropServerList, applied to the DomainWhiteEntity table.
     */
    fun clearWhiteList() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", DomainWhiteEntity::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "clearWhiteList sqlite error")
        }
    }

    /**
     * 保存或更新解析服务，host、carrier、dnsType 都相同的旧记录会先被删除
     * @param ipList IpInfo列表
     */
    fun insertOrReplaceIpInfo(ipList: List<IpInfo>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // All deletes finish before the single insert, so several entries in ipList
                    // that share host, carrier and dnsType are all kept instead of one entry's
                    // delete removing another's freshly inserted row.
                    ipList.forEach { info ->
                        db.delete(
                            "host = '${sqlEscape(info.host)}' AND carrier = '${sqlEscape(info.carrier)}' AND dnsType = '${info.dnsType}'",
                            IpInfo::class.java
                        )
                    }
                    db.insert(
                        ipList,
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }

            })
        } catch (e: Exception) {
            // Any failure in a delete or the insert ends up here and the method returns without
            // rethrowing.
            logger?.warn("HttpDnsDao", "insertOrReplaceIpInfo sqlite error")
        }
    }

    /**
     * Groups the rows of one dnsType by host joined with carrier; a null query result returns an
     * empty map directly from inside the try.
     */
    fun queryIpInfoByType(dnsType: DnsType): Map<String, List<IpInfo>> {
        return try {
            val selection = "dnsType = ?"
            val selectionArgs = arrayOf(dnsType.value.toString())

            val query = QueryParam(
                false, null,
                selection, selectionArgs
            )

            val list = database.query(query, IpInfo::class.java) ?: return emptyMap()

            val result = mutableMapOf<String, MutableList<IpInfo>>()

            list.forEach {
                // Host and carrier are concatenated with no separator, e.g. host "a.com" and
                // carrier "x" give key "a.comx".
                val key = "${it.host}${it.carrier}"

                // 获取当前 key 对应的列表，如果不存在则创建
                val list = result.getOrPut(key) { mutableListOf() }
                list.add(it)
            }

            result
        } catch (e: Exception) {
            logger?.warn(logTag, "queryIpInfoByType sqlite error")
            emptyMap()
        }
    }

    /**
     * All three filters are bound as arguments; dnsType is matched by its numeric value converted
     * to text.
     */
    fun queryIpInfoList(host: String, dnsType: DnsType, carrier: String): MutableList<IpInfo>? {
        return try {
            val selection = "host = ? AND dnsType = ? AND carrier = ?"
            val selectionArgs = arrayOf(host, dnsType.value.toString(), carrier)

            val query = QueryParam(
                false, null,
                selection, selectionArgs
            )

            database.query(query, IpInfo::class.java)
        } catch (e: Exception) {
            logger?.warn(logTag, "queryIpInfoList sqlite error")
            null
        }
    }

    /**
     * Only the IpInfo table is affected; AddressInfo rows stay.
     */
    fun clearIpInfoList() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", IpInfo::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "clearIpInfolist sqlite error")
        }
    }

    /**
     * Writes just failCount, failTime and failMsg onto existing rows; no row is inserted, so an
     * entry that matches nothing changes nothing.
     */
    fun updateIpInfo(ipList: List<IpInfo>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    ipList.forEach { info ->
                        val build = ContentValues()
                        build.put("failCount", info.failCount)
                        build.put("failTime", info.failTime)
                        build.put("failMsg", info.failMsg)
                        // The row must match all six columns host, carrier, dnsType, ip, port and
                        // dn_unit_set; the value update returns is logged for every entry.
                        val c = db.update(
                            build,
                            "host = '${sqlEscape(info.host)}' AND carrier = '${sqlEscape(info.carrier)}' " +
                                    "AND dnsType = '${info.dnsType}' AND ip = '${sqlEscape(info.ip)}' " +
                                    "AND port = '${info.port}' AND dn_unit_set = '${sqlEscape(info.dnUnitSet)}'",
                            IpInfo::class.java
                        )
                        logger?.warn(
                            logTag,
                            "updateIpInfo $info result $c"
                        )
                    }

                    return true
                }

            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "updateIpInfo sqlite error")
        }
    }

    /**
     * Stores one AddressInfo and its ipList together: the AddressInfo row for host, carrier and
     * dnsType is replaced, then the IpInfo rows under the same key are replaced, all in one
     * transaction.
     */
    fun updateAddressInfo(addressInfo: AddressInfo) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete(
                        "host = '${sqlEscape(addressInfo.host)}' AND carrier = '${sqlEscape(addressInfo.carrier)}'" +
                            " AND dnsType = '${addressInfo.dnsType}'",
                        AddressInfo::class.java
                    )
                    db.insert(
                        listOf(addressInfo),
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )

                    // Removing the old IpInfo rows before inserting addressInfo.ipList means IPs
                    // absent from the new list no longer appear when the record is read back.
                    db.delete(
                        "host = '${sqlEscape(addressInfo.host)}' AND carrier = '${sqlEscape(addressInfo.carrier)}' " +
                                "AND dnsType = '${addressInfo.dnsType}'",
                        IpInfo::class.java
                    )
                    db.insert(
                        addressInfo.ipList,
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )

                    return true
                }

            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "updateAddressInfos sqlite error")
        }
    }

    /**
     * Loads every AddressInfo and then fills each one's ipList from the IpInfo table.
     */
    fun queryAddressInfoAll(): MutableList<AddressInfo>? {
        return try {
            val query = QueryParam()

            val list = database.query(query, AddressInfo::class.java)

            // Each record costs one more query. queryIpInfoList catches its own errors and returns
            // null, in which case that record's ipList is left unchanged. Otherwise rows are
            // appended with addAll, without clearing first.
            list?.forEach { info ->
                queryIpInfoList(info.host, DnsType.typeOf(info.dnsType), info.carrier)?.let {
                    val infoList = info.ipList
                    infoList.addAll(it)
                }
            }

            list
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "queryAddressInfoAll sqlite error")
            null
        }
    }

    /**
     * Returns the first AddressInfo matching host, dnsType and carrier, with its ipList replaced
     * by the matching IpInfo rows; with no AddressInfo row the result is null even if IpInfo rows
     * exist.
     */
    fun queryAddressInfoList(host: String, dnsType: DnsType, carrier: String): AddressInfo? {
        return try {
            val selection = "host = ? AND dnsType = ? AND carrier = ?"
            val selectionArgs = arrayOf(host, dnsType.value.toString(), carrier)

            val query = QueryParam(
                false, null,
                selection, selectionArgs
            )

            val addressInfos = database.query(query, AddressInfo::class.java)
            val addressInfo = addressInfos?.firstOrNull()

            // clear before addAll keeps the list equal to the table contents; if the IpInfo query
            // returns null, ipList stays as the AddressInfo query produced it.
            queryIpInfoList(host, dnsType, carrier)?.let {
                val infoList = addressInfo?.ipList
                infoList?.apply {
                    clear()
                    addAll(it)
                }
            }

            addressInfo
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "queryAddressInfoList sqlite error")
            null
        }
    }

    /**
     * Only the AddressInfo table is affected; the IpInfo rows stay until clearIpInfoList or
     * updateAddressInfo removes them.
     */
    fun clearAddressInfoList() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", AddressInfo::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "clearAddressInfoList sqlite error")
        }
    }

    /**
     * Replaces the DomainUnitEntity for a host inside one transaction. The scope of the delete
     * depends on aug, and setInfo is inserted afterwards.
     */
    fun updateDnUnitSet(setInfo: DomainUnitEntity) {
        try {
            val host = setInfo.host
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // If host "a.com" has rows with aug "x" and "y", an empty aug removes both
                    // rows, while aug "x" removes only the "x" row and keeps "y".
                    val delete = if (NumberUtils.toNonNull(setInfo.aug).isEmpty()) {
                        db.delete(
                            "host = '${sqlEscape(host)}'",
                            DomainUnitEntity::class.java
                        )
                    } else {
                        db.delete(
                            "host='${sqlEscape(host)}' and aug='${sqlEscape(setInfo.aug)}'",
                            DomainUnitEntity::class.java
                        )
                    }

                    // The delete result and the first value returned by insert are logged at debug
                    // level.
                    val ids = db.insert(
                        listOf(setInfo), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )


                    logger?.debug(logTag, "updateDnUnitSet del $setInfo: $delete and insertRet:${ids?.firstOrNull()}")

                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "updateDnUnitSet sqlite error")
        }
    }

    /**
     * A null result and an exception both give an empty list.
     */
    fun getAllDnUnitSet(): List<DomainUnitEntity> {
        return try {
            val query = QueryParam()

            database.query(query, DomainUnitEntity::class.java) ?: emptyList()
        } catch (e: Exception) {
            logger?.warn(logTag, "getAllDnUnitSet sqlite error")
            emptyList()
        }
    }

    /**
     * host is bound as an argument; every aug row for the host is returned.
     */
    fun getDnUnitSet(host: String): List<DomainUnitEntity> {
        return try {

            val query = QueryParam(
                false, null,
                "host = ?", arrayOf(host)
            )

            database.query(query, DomainUnitEntity::class.java) ?: emptyList()
        } catch (e: Exception) {
            logger?.warn(logTag, "getDnUnitSet sqlite error")
            emptyList()
        }
    }

    /**
     * Applies the same delete rule as updateDnUnitSet without inserting anything.
     */
    fun clearDnUnitSet(host: String, aug: String) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // An empty aug after toNonNull deletes every row for the host; otherwise only
                    // the host and aug pair.
                    val delete = if (NumberUtils.toNonNull(aug).isEmpty()) {
                        db.delete("host = '${sqlEscape(host)}'", DomainUnitEntity::class.java)
                    } else {
                        db.delete(
                            "host='${sqlEscape(host)}' and aug='${sqlEscape(aug)}'",
                            DomainUnitEntity::class.java
                        )
                    }

                    logger?.debug(logTag, "updateDnUnitSet del $host: $delete")

                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "clearDnUnitSet sqlite error")
        }
    }

    /**
     * Calls delete with an empty condition on the DomainUnitEntity table only.
     */
    fun dropAllUnitData() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", DomainUnitEntity::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn(logTag, "dropAllUnitData sqlite error")
        }
    }

    /**
     * Same effect as clearDnUnitSet, but checks aug for null and emptiness directly instead of
     * using toNonNull.
     */
    fun dropDnUnit(host: String, aug: String?) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    aug?.let {
                        if (it.isNotEmpty()) {
                            db.delete(
                                "host='${sqlEscape(host)}' and aug='${sqlEscape(aug)}'", DomainUnitEntity::class.java
                            )
                            // Returning from the lambda here skips the host-wide delete below, so
                            // a non-empty aug removes only its own row.
                            return@onTransaction true
                        }
                    }

                    db.delete("host = '${sqlEscape(host)}'", DomainUnitEntity::class.java)

                    return true
                }

            })

        } catch (e: Exception) {
            logger?.warn(logTag, "dropDnUnit sqlite error")
        }
    }

    companion object {

        /**
         * Used as the tag for most log lines and as the base of dbName.
         */
        const val logTag = "HttpDnsDao"

        const val dbBaseName = "net_okhttp_v3"

        /**
         * Passed to DbConfig together with dbName.
         */
        const val databaseVersion = 1

        /**
         * Volatile lets the unlocked first check in getOrCreate see an instance that was fully
         * published by another thread.
         */
        @Volatile
        private var instance: HttpDnsDao? = null

        // 转义单引号，避免拼接 SQL 条件时被注入
        private fun sqlEscape(value: Any?): String = value.toString().replace("'", "''")

        /**
         * Double-checked locking: only the first successful call uses context, logger and
         * processFlag; later calls return the existing instance and ignore their arguments.
         */
        fun getOrCreate(
            context: Context,
            logger: Logger? = null,
            processFlag: String? = "",
            appIdSuffix: String = ""
        ): HttpDnsDao {

            if (instance == null) {
                synchronized(HttpDnsDao::class.java) {
                    if (instance == null) {
                        instance = HttpDnsDao(context, logger, processFlag)
                    }
                }
            }
            return instance!!
        }

        /**
         * Closes the current instance's database and clears the reference, so the next getOrCreate
         * builds a new DAO and can pick a different processFlag and database file.
         */
        fun release() {
            instance?.database?.close()

            instance = null
        }
    }
}
