/*
 * Specializes DispatchingScanLoader so that app scans pass a list of AppEntity between their
 * stages.
 */
package com.oplus.melsaren.file.scan.apploader

import com.oplus.melsaren.file.scan.DispatchingScanLoader
import com.oplus.melsaren.file.scan.ScanResult

interface AppFileLoader<in P, out R : ScanResult> : DispatchingScanLoader<P, List<AppEntity>, R>
