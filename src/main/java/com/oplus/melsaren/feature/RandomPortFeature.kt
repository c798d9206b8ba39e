/*
 * Uses its Feature value to hold a table of four random transfer ports, so the table travels with
 * the feature config. createRandomPort draws the ports. setValue stores them as JSON with commas
 * swapped for dashes, and getValue reverses the swap and parses the table back from this object's
 * value or from a given string. FeatureConfig.clearFeatureConfig empties the value through clear.
 */
package com.oplus.melsaren.feature

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.feature.FeatureConfig.REGULAR
import com.oplus.melsaren.feature.FeatureConfig.SUB_REGULAR
import java.security.SecureRandom

/*
 * value 保存端口表的 json，其中的 "," 替换为 "-"
 */
object RandomPortFeature : Feature("") {

    const val TAG: String = "RandomPortFeature"
    private val mGson: Gson = Gson()

    const val DEF_PORT = 8939 // 默认端口
    const val ERR_PORT = -1

    /**
     * These are the keys of the map that createRandomPort builds and setValue stores.
     */
    const val KEY_RANDOM_PORT_MINA_1 = "randomPortMina1" // MINA 传输随机端口
    const val KEY_RANDOM_PORT_MINA_2 = "randomPortMina2" // MINA 传输第二个随机端口
    const val KEY_RANDOM_PORT_SOCKET_1 = "randomPortSocket1" // Socket 传输随机端口
    const val KEY_RANDOM_PORT_SOCKET_2 = "randomPortSocket2" // Socket 传输第二个随机端口

    const val MIN_PORT = 49152 // IANA 49152 - 65535 是动态或私有端口。可以使用这些端口名称，而无需向 IANA 注册
    const val MAX_PORT = 65535

    private fun generateRandomPort(): Int {
        // nextInt(16383) returns 0..16382, so ports fall in 49152..65534; 65535 itself is never
        // chosen.
        return MIN_PORT + SecureRandom().nextInt(MAX_PORT - MIN_PORT)
    }

    fun clear() {
        value = ""
    }

    /**
     * This only builds the map; nothing is stored until setValue is called.
     */
    fun createRandomPort(): HashMap<String, String> {
        val randomPortMap = HashMap<String, String>()

        // 备份恢复随机端口 mina
        val minaPort1 = generateRandomPort().toString()
        randomPortMap[KEY_RANDOM_PORT_MINA_1] = minaPort1
        val minaPort2 = generateRandomPort().toString()
        randomPortMap[KEY_RANDOM_PORT_MINA_2] = minaPort2

        // 备份恢复随机端口 socket
        val socketPort1 = generateRandomPort().toString()
        randomPortMap[KEY_RANDOM_PORT_SOCKET_1] = socketPort1
        val socketPort2 = generateRandomPort().toString()
        randomPortMap[KEY_RANDOM_PORT_SOCKET_2] = socketPort2

        return randomPortMap
    }

    /**
     * Reads this object's value by default, but any value string can be passed in.
     */
    fun getValue(jsonString: String = value): HashMap<String, String> {
        if (TextUtils.isEmpty(jsonString)) {
            // An empty string, such as the one left by clear, gives an empty map.
            BackupLogger.d(TAG, "value is empty.")
            return HashMap()
        }
        val json = jsonString.replace(SUB_REGULAR, REGULAR)
        return try {
            mGson.fromJson<HashMap<String, String>>(json, object : TypeToken<HashMap<String, String>>() {}.type)!!
        } catch (jsonSyntaxException: JsonSyntaxException) {
            // Malformed JSON gives an empty map instead of throwing.
            BackupLogger.d(TAG, "JsonSyntaxException")
            HashMap()
        }
    }

    fun setValue(arg: HashMap<String, String>) {
        val json = mGson.toJson(arg)
        // For example, {"randomPortMina1":"50000","randomPortMina2":"61234"} is stored as
        // {"randomPortMina1":"50000"-"randomPortMina2":"61234"}.
        value = json.replace(REGULAR, SUB_REGULAR)
    }
}
