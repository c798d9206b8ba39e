package app.task

/**
 * Marks what a scan is aimed at; it declares no members.
 */
interface ScanTarget
