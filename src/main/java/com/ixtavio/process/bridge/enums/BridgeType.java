/*
 * The two bridge kinds: content provider or service.
 */
package com.ixtavio.process.bridge.enums;

public enum BridgeType {
    CONTENT_PROVIDER,
    SERVICE
}
