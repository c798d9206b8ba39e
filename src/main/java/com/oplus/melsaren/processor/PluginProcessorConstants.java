/*
 * Empty final class that declares no members.
 */
package com.oplus.melsaren.processor;

public final class PluginProcessorConstants {
}
