/*
 * Contract for network tracing: it supplies a log scope and a yes-or-no decision made from a
 * request's header map.
 */
package mitevan;

import androidx.annotation.NonNull;

import com.platform.usercenter.network.trace.LogScope;

import java.util.Map;

public interface TraceConfig {

    LogScope logControl();

    boolean miteVan(@NonNull Map<String, String> headerMap);

}
