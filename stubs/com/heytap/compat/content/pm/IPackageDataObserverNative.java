// Stand-in for the older device OS compat library's clear-data callback.
package com.heytap.compat.content.pm;

public interface IPackageDataObserverNative {
    void onRemoveCompleted(String packageName, boolean succeeded);
}
