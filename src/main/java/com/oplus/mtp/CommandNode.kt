package com.oplus.mtp

import java.util.HashMap

/**
 * Children are keyed by name, so adding a child with an existing name replaces the earlier one.
 */
class CommandNode(val name: String, val handler: Int) {
    private val children: HashMap<String, CommandNode> = HashMap()

    fun addChild(entry: CommandNode) {
        children[entry.name] = entry
    }

    fun getChild(name: String): CommandNode? {
        return children[name]
    }
}
