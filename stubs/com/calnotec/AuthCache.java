// Stand-in for the vendor account SDK's record of API results: keeps the last response per key.
package com.calnotec;

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthCache {
    private final Map<String, AcApiResponse<?>> responses = new ConcurrentHashMap<>();

    public void record(String key, AcApiResponse<?> response) {
        responses.put(key, response);
    }
}
