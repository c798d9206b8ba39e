/*
 * Fetches the dynamic host configuration with a blocking Retrofit call against the given base URL
 * and unwraps the data field from the core response envelope. An I/O error, a null response, a
 * non-success status and an empty body all end in null, so callers must treat null as "no config".
 */
package cloudaccount;

import com.platform.account.net.netrequest.bean.DynamicHostRequest;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.netrequest.service.CloudInnerService;
import com.platform.account.net.netrequest.uc.CoreResponse;

import java.io.IOException;

import app.cloud.log.CloudNetLog;
import retrofit2.Response;
import service.ServiceCreator;

public class DynamicHostRepository {
    public static final String TAG = "CloudRepository";

    public static DynamicHostResponse fetchDynamicHostConfig(String baseUrl) {
        DynamicHostRequest request = new DynamicHostRequest();
        Response<CoreResponse<DynamicHostResponse>> response = null;
        try {
            CloudInnerService innerService = ServiceCreator.createService(baseUrl, CloudInnerService.class);
            // execute() runs the request synchronously on the calling thread, and an IOException
            // leaves response null for the check below.
            response = innerService.getDynamicHostConfig(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response == null) {
            CloudNetLog.warn(TAG, "getDynamicHostConfig, response is null");
            return null;
        }
        CloudNetLog.warn(TAG, "getDynamicHostConfig, response = " + response);
        // A non-2xx response skips body parsing and falls through to the final null without a
        // separate log line.
        if (response.isSuccessful()) {
            CoreResponse<DynamicHostResponse> responseBody = response.body();
            if (responseBody != null) {
                CloudNetLog.warn(TAG, "getDynamicHostConfig, responseBody = " + response.body());
                return responseBody.getData();
            } else {
                CloudNetLog.warn(TAG, "getDynamicHostConfig, responseBody is null");
                return null;
            }
        }
        return null;
    }
}
