/*
 * Keeps a host command list and a global command list for one host, and admits a command only when
 * its version is newer than the stored host or global version. Admitted commands then follow
 * type-specific rules. Type 2 clears the host list and sets lastOpenHttpDns to false. Type 6 sets
 * it back to true. Types 1, 3 and 4 are stored only while it is true, and type 5 goes to the
 * global list.
 */
package com.heytap.httpdns.command

class GslbMachine(
    var hostVersion: Long,
    var globalVersion: Long,
    val host: String,
    var lastOpenHttpDns: Boolean = true
) {
    private val hostCommandList = ArrayList<CommandInfo>()
    private val globalCommandList = ArrayList<CommandInfo>()

    /**
     * Returns a new copy on each read, so a caller iterating it is not affected by later
     * addCmdByUniq calls.
     */
    val hostCommands: List<CommandInfo>
        get() = hostCommandList.toList()

    val globalCommands: List<CommandInfo>
        get() = globalCommandList.toList()

    fun addCmdByUniq(commandInfo: CommandInfo) {
        val commandType = commandInfo.type
        val version = commandInfo.version
        val hosts = commandInfo.hosts

        // 全局指令与域名指令各自按版本号丢弃不比当前新的指令
        if (CommandType.isGlobalCommand(commandType)) {
            // Example: with globalVersion 5, a version-5 command is dropped and a version-6 one
            // raises globalVersion to 6. The version is raised even when the when below stores
            // nothing, as for an else type or for 1, 3 or 4 while lastOpenHttpDns is false.
            if (version <= globalVersion) return
            globalVersion = version
        } else {
            if (version <= hostVersion) return
            hostVersion = version
        }

        when (commandType) {
            2 -> {
                lastOpenHttpDns = false
                // After clearing, the host list holds only this type-2 command.
                hostCommandList.clear()
                hostCommandList.add(CommandInfo(commandType, version, hosts))
            }

            6 -> {
                lastOpenHttpDns = true
                hostCommandList.add(CommandInfo(commandType, version, hosts))
            }

            // 同类型且版本不高于当前的旧指令先移除，再加入新指令
            3 -> if (lastOpenHttpDns) {
                hostCommandList.removeAll { it.type == commandType && it.version <= version }
                hostCommandList.add(CommandInfo(commandType, version, hosts))
            }

            4 -> if (lastOpenHttpDns) {
                hostCommandList.removeAll { it.type == commandType && it.version <= version }
                hostCommandList.add(CommandInfo(commandType, version, hosts))
            }

            // Unlike types 3 and 4, earlier type-1 entries are kept, so several can accumulate.
            1 -> if (lastOpenHttpDns) {
                hostCommandList.add(CommandInfo(commandType, version, hosts))
            }

            5 -> {
                globalCommandList.removeAll { it.type == commandType && it.version <= version }
                globalCommandList.add(CommandInfo(commandType, version, hosts))
            }

            else -> {}
        }
    }
}
