/*
 * Declares a listener type that adds nothing to ScanTarget.
 */
package app.task

interface TaskEventListener : ScanTarget
