/*
 * Declares one method that registers an optional parser with an environment, a logger and classes.
 */
package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.Env
import log.Logger

interface IConfigParserRegister {

    /**
     * Because configParser precedes required parameters, callers can omit it only by naming the
     * later arguments.
     */
    fun registerConfigParser(
        configParser: ConfigParser? = null,
        apiEnv: Env,
        logger: Logger,
        vararg clazz: Class<*>
    )
}
