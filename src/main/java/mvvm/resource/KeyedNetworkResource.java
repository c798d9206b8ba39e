/*
 * Drives a single network call that first waits for a key. handle emits loading, observes the
 * LiveData from loadKey, and for each key it emits starts createCall and feeds every response into
 * onResponse. A success passes through processResponse, may be saved on the disk executor, and is
 * then published as a success resource. A failure becomes an error resource that carries the
 * response's data. Results go to liveData, and a value equal to the current one is not emitted
 * again.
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

public abstract class KeyedNetworkResource<ResultType> implements ResourceSource<ResultType> {

    @NonNull
    @MainThread
    public abstract LiveData<CoreResponse<ResultType>> createCall(String key);

    /**
     * No-op by default; only reached when shouldSaveAsync returns true and the data is non-null,
     * and it runs on the disk executor.
     */
    @WorkerThread
    public void saveCallResult(@NonNull ResultType result) {

    }

    // 若需异步加载数据，在[loadKey]方法中返回
    @WorkerThread
    public abstract LiveData<String> loadKey();

    public MutableLiveData<Resource<ResultType>> liveData = new MutableLiveData<>();
    public final AppExecutors appExecutors;

    @MainThread
    public KeyedNetworkResource() {
        appExecutors = AppExecutors.getInstance();
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return liveData;
    }

    /**
     * Override to return true to save successful data on the disk executor before it is published.
     */
    public boolean shouldSaveAsync() {
        return false;
    }

    /**
     * Hook to rewrite a successful response before its data is taken; the default returns it
     * unchanged.
     */
    public CoreResponse<ResultType> processResponse(CoreResponse<ResultType> response) {
        return response;
    }

    private ResultType extractData(CoreResponse<ResultType> response) {
        return response.getData();
    }

    /**
     * Uses setValue, so it must run on the main thread; an equal value is dropped so observers are
     * not notified again for it.
     */
    @MainThread
    private void setResult(Resource<ResultType> newResult) {
        Resource<ResultType> res = liveData.getValue();
        if (!ObjectUtils.equals(res, newResult)) {
            liveData.setValue(newResult);
        }
    }

    /**
     * Uses postValue, so the disk-save path can call it from a worker thread.
     */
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
            // Both conditions are needed to save; a null success payload skips saving and is set
            // directly as success(null).
            if (shouldSaveAsync() && data != null) {
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(data);
                    // Runs after saveCallResult returns, so observers see success only once the
                    // data is stored.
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
            // Without an error object, ErrorCodeManager maps the response code to a message and
            // also receives the response's own message.
            final int errorCode = response.getCode();
            setResult(Resource.error(
                    errorCode,
                    ErrorCodeManager.getInstance().getMessage(AppContextHolder.appContext, errorCode, response.getMessage()),
                    response.getData()
            ));
        }
    }

    /**
     * Entry point: emits loading with no data before any key is requested.
     */
    public void handle() {
        setResult(Resource.loading(null));
        LiveData<String> keyData = loadKey();
        // observeForever keeps this observer attached, so every key emitted later starts another
        // call with another response observer.
        keyData.observeForever(key -> {
            LiveData<CoreResponse<ResultType>> apiResponse = createCall(key);
            apiResponse.observeForever(this::onResponse);
        });
    }
}
