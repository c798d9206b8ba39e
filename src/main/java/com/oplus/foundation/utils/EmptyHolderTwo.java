package com.oplus.foundation.utils;

/**
 * 空类
 */
public final class EmptyHolderTwo {
}
