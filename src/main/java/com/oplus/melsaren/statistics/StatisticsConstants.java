/*
 * Empty final class that declares no members.
 */
package com.oplus.melsaren.statistics;

public final class StatisticsConstants {
}
