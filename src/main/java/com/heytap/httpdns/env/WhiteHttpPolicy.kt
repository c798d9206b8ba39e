/*
 * A single, process-wide set of strings that is safe for concurrent use.
 */
package com.heytap.httpdns.env

import java.util.concurrent.CopyOnWriteArraySet

object WhiteHttpPolicy: CopyOnWriteArraySet<String>()
