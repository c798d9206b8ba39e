/*
 * Runs one network call that needs no key. handle emits loading, observes createCall, and turns
 * each response into a success or error resource on liveData. On success, processResponse may
 * rewrite the response before its data is taken. If shouldSaveAsync returns true and the data is
 * non-null, the data is saved on the disk executor and the success is posted from there. setResult
 * and postResult are public and final here, so subclasses can publish results too, with values
 * equal to the current one still skipped.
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

public abstract class NetworkResource<ResultType> implements ResourceSource<ResultType> {

    @NonNull
    @MainThread
    public abstract LiveData<CoreResponse<ResultType>> createCall();

    public MutableLiveData<Resource<ResultType>> liveData = new MutableLiveData<>();
    public final AppExecutors appExecutors;

    @MainThread
    public NetworkResource() {
        appExecutors = AppExecutors.getInstance();
    }

    /**
     * No-op by default; only called on the disk executor when shouldSaveAsync returns true and the
     * data is non-null.
     */
    @WorkerThread
    public void saveCallResult(@NonNull ResultType result) {

    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return liveData;
    }

    public boolean shouldSaveAsync() {
        return false;
    }

    /**
     * Hook applied to successful responses only; the default returns the response unchanged.
     */
    public CoreResponse<ResultType> processResponse(CoreResponse<ResultType> response) {
        return response;
    }

    private ResultType extractData(CoreResponse<ResultType> response) {
        return response.getData();
    }

    @MainThread
    public final void setResult(Resource<ResultType> newResult) {
        Resource<ResultType> result = liveData.getValue();
        if (!ObjectUtils.equals(result, newResult)) {
            liveData.setValue(newResult);
        }
    }

    @UiThread
    public final void postResult(Resource<ResultType> newResult) {
        Resource<ResultType> result = liveData.getValue();
        if (!ObjectUtils.equals(result, newResult)) {
            liveData.postValue(newResult);
        }
    }

    private void onResponse(CoreResponse<ResultType> response) {
        if (response.isSuccess()) {
            final ResultType data = extractData(processResponse(response));
            // A null success payload skips saving and is set immediately as success(null).
            if (shouldSaveAsync() && data != null) {
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(data);
                    postResult(Resource.success(data));
                });
            } else {
                setResult(Resource.success(data));
            }
        } else {
            // An explicit error object takes precedence; its code and message are used as given,
            // with the response data attached.
            if (response.getError() != null) {
                setResult(Resource.error(response.getError().code, response.getError().message, response.getData()));
                return;
            }
            // Otherwise ErrorCodeManager maps the code to a display message and also receives the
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
        // The response observer is never removed, so later emissions from the call also pass
        // through onResponse.
        apiResponse.observeForever(this::onResponse);
    }
}
