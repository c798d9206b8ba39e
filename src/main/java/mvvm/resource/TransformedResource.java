/*
 * Runs a keyed network flow whose observers see parsed values. handle emits loading, waits for
 * keys from loadKey, and starts createCall for each key through onKeyLoaded. Every response,
 * success or failure, has its data run through parseResult, and the parsed value is what liveData
 * carries. The raw data is what gets saved when shouldSaveAsync returns true and the raw data is
 * non-null. Values equal to the current one are not emitted again.
 */
package mvvm.resource;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.ObjectUtils;
import com.platform.usercenter.basic.core.mvvm.Resource;

import app.AppContextHolder;
import app.error.ErrorCodeManager;

public abstract class TransformedResource<ResultType, ParseResultType> implements ResourceSource<ParseResultType> {

    @NonNull
    @MainThread
    public abstract LiveData<CoreResponse<ResultType>> createCall(String key);

    /**
     * Receives the raw, unparsed payload on the disk executor.
     */
    @WorkerThread
    public void saveCallResult(@NonNull ResultType result) {

    }

    // 若需异步加载数据，在[loadKey]方法中返回
    @WorkerThread
    public abstract LiveData<String> loadKey();

    /**
     * Maps the raw payload to the published type; it is called for both successful and failed
     * responses, with whatever data they carry.
     */
    public abstract ParseResultType parseResult(ResultType resultType);

    public MutableLiveData<Resource<ParseResultType>> liveData = new MutableLiveData<>();
    public final AppExecutors appExecutors;

    @MainThread
    public TransformedResource() {
        appExecutors = AppExecutors.getInstance();
    }

    public LiveData<Resource<ParseResultType>> asLiveData() {
        return liveData;
    }

    /**
     * Override to return true to save the raw data before the parsed success is posted.
     */
    public boolean shouldSaveAsync() {
        return false;
    }

    public CoreResponse<ResultType> processResponse(CoreResponse<ResultType> response) {
        return response;
    }

    private ResultType extractData(CoreResponse<ResultType> response) {
        return response.getData();
    }

    @MainThread
    private void setResult(Resource<ParseResultType> newResult) {
        Resource<ParseResultType> res = liveData.getValue();
        if (!ObjectUtils.equals(res, newResult)) {
            liveData.setValue(newResult);
        }
    }

    @UiThread
    private void postResult(Resource<ParseResultType> newResult) {
        Resource<ParseResultType> res = liveData.getValue();
        if (!ObjectUtils.equals(res, newResult)) {
            liveData.postValue(newResult);
        }
    }

    private void onResponse(CoreResponse<ResultType> response) {
        if (response.isSuccess()) {
            final ResultType data = extractData(processResponse(response));
            // Parsing happens before the save decision; saveCallResult gets the raw data while
            // observers get parseData.
            final ParseResultType parseData = parseResult(data);
            // A null raw payload skips saving, and success with the parsed null payload is set
            // immediately.
            if (shouldSaveAsync() && data != null) {
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(data);
                    postResult(Resource.success(parseData));
                });
            } else {
                setResult(Resource.success(parseData));
            }
        } else {
            // Failure payloads are parsed too, so parseResult must cope with whatever a failed
            // response carries, including null if getData returns it.
            final ParseResultType parseData = parseResult(extractData(response));
            // An explicit error object takes precedence; its code and message are used as given.
            if (response.getError() != null) {
                setResult(Resource.error(response.getError().code, response.getError().message, parseData));
                return;
            }
            final int errorCode = response.getCode();

            // Without an error object, ErrorCodeManager maps the code to a message and also
            // receives the response's own message.
            setResult(Resource.error(
                    response.getCode(),
                    ErrorCodeManager.getInstance().getMessage(AppContextHolder.appContext, errorCode, response.getMessage()),
                    parseData
            ));
        }
    }

    /**
     * Each emitted key triggers a new call whose response observer is never removed.
     */
    private void onKeyLoaded(String key) {
        LiveData<CoreResponse<ResultType>> apiResponse = createCall(key);
        apiResponse.observeForever(this::onResponse);
    }

    @Override
    public void handle() {
        // Loading is emitted before the key is requested, so observers see it even if the key
        // arrives later.
        setResult(Resource.loading(null));
        LiveData<String> keyData = loadKey();
        keyData.observeForever(this::onKeyLoaded);
    }

}
