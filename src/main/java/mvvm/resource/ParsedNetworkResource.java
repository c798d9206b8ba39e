/*
 * Runs one keyless network call like the plain network flow, but each success payload is also
 * passed to parseResult, and the parsed value is what gets saved. Observers still receive the raw
 * data: both success and error resources on liveData carry ResultType. handle emits loading and
 * observes createCall, and each response goes through onResponse. Published values equal to the
 * current one are skipped.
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

public abstract class ParsedNetworkResource<ResultType, ParseResultType> implements ResourceSource<ResultType> {

    @NonNull
    @MainThread
    public abstract LiveData<CoreResponse<ResultType>> createCall();

    /**
     * Takes the parsed type, not the raw payload; the default does nothing.
     */
    @WorkerThread
    public void saveCallResult(@NonNull ParseResultType result) {

    }

    public MutableLiveData<Resource<ResultType>> liveData = new MutableLiveData<>();
    public final AppExecutors appExecutors;

    @MainThread
    public ParsedNetworkResource() {
        appExecutors = AppExecutors.getInstance();
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return liveData;
    }

    public boolean shouldSaveAsync() {
        return false;
    }

    /**
     * Converts the raw payload into the value handed to saveCallResult; it is called on every
     * successful response.
     */
    public abstract ParseResultType parseResult(ResultType resultType);

    public CoreResponse<ResultType> processResponse(CoreResponse<ResultType> response) {
        return response;
    }

    private ResultType extractData(CoreResponse<ResultType> response) {
        return response.getData();
    }

    @MainThread
    private void setResult(Resource<ResultType> newResult) {
        Resource<ResultType> res = liveData.getValue();
        if (!ObjectUtils.equals(res, newResult)) {
            liveData.setValue(newResult);
        }
    }

    @UiThread
    private void postResult(Resource<ResultType> newResult) {
        Resource<ResultType> res = liveData.getValue();
        if (!ObjectUtils.equals(res, newResult)) {
            liveData.postValue(newResult);
        }
    }

    private void onResponse(CoreResponse<ResultType> response) {
        if (response.isSuccess()) {
            final ResultType data = extractData(processResponse(response));
            // Parsing runs before the save decision and even when data is null, so parseResult
            // must accept null.
            final ParseResultType parsData = parseResult(data);
            // The save gate checks raw data, and the parsed value is checked inside. For example,
            // with non-null data and a null parse result, nothing is saved but success(data) is
            // still posted from the disk thread.
            if (shouldSaveAsync() && data != null) {
                appExecutors.diskIO().execute(() -> {
                    if (parsData != null) {
                        saveCallResult(parsData);
                    }
                    postResult(Resource.success(data));
                });
            } else {
                setResult(Resource.success(data));
            }
        } else {
            // An explicit error object takes precedence; its code and message are used as given,
            // and the raw response data is attached.
            if (response.getError() != null) {
                setResult(Resource.error(response.getError().code, response.getError().message, response.getData()));
                return;
            }
            // Otherwise ErrorCodeManager maps the code to a message and also receives the
            // response's own message.
            final int errorCode = response.getCode();
            setResult(Resource.error(
                    errorCode,
                    ErrorCodeManager.getInstance().getMessage(AppContextHolder.appContext, errorCode, response.getMessage()),
                    response.getData()
            ));
        }
    }

    @Override
    public void handle() {
        setResult(Resource.loading(null));
        LiveData<CoreResponse<ResultType>> apiResponse = createCall();
        // The response observer stays attached, so later emissions are handled too.
        apiResponse.observeForever(this::onResponse);
    }
}
