/*
 * Holds one replace rule's mutable settings and its SendFileRecord; a limit of 0 becomes 999.
 */
package com.oplus.melsaren.processor

import java.util.regex.Pattern

class FileReplaceRule(
    var replace: String,
    var split: String,
    var sendFileRecord: SendFileRecord,
    var tag: String?,
    var enabled: Boolean,
    var count: Int,
    limit: Int = 0
) {
    var patterns: Set<Pattern>? = null
    var limit: Int = if (limit == 0) 999 else limit
}
