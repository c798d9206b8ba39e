/*
 * Combines a local store and a network call into one MediatorLiveData stream. handle calls
 * refresh, which emits pending and watches loadFromDb. On the store's first value, shouldFetch
 * decides between showing the stored data as success and fetching. A fetch waits for a key, shows
 * stored data as loading, and on a response with data saves it on the disk executor, reloads the
 * store on the main thread and reports success. A response without data reattaches the store and
 * reports an error, and cachedSource tracks the attached store LiveData so refresh can detach it.
 */
package mvvm.resource;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.ObjectUtils;
import com.platform.usercenter.basic.core.mvvm.Resource;

import app.AppContextHolder;
import app.error.ErrorCodeManager;

/**
 * 共享一个数据来源
 */
public abstract class NetworkBoundResource<ResultType, RequestType> implements ResourceSource<ResultType> {

    // 使用Mediator作为结果
    public final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    public final AppExecutors appExecutors;
    // 保存上次加载的数据源
    public LiveData<ResultType> cachedSource;

    @MainThread
    public NetworkBoundResource() {
        appExecutors = AppExecutors.getInstance();
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    /**********************************************
     *******************方法区*********************
     ********************************************/
    // 便利方法 设置结果
    @MainThread
    private void setResult(Resource<ResultType> newResult) {
        Resource<ResultType> res = result.getValue();
        if (!ObjectUtils.equals(res, newResult)) {
            result.setValue(newResult);
        }
    }

    // 加工和解析返回的信息
    @WorkerThread
    public RequestType processResponse(CoreResponse<RequestType> response) {
        // Default returns the payload unchanged; it is called from saveResult on the disk
        // executor.
        return response.getData();
    }

    /**********************************************
     *****************子类需要复写的方法**************
     ********************************************/

    @MainThread
    public abstract boolean shouldFetch(@Nullable ResultType data);

    /**
     * Receives the output of processResponse on the disk executor.
     */
    @WorkerThread
    public abstract void saveCallResult(@NonNull RequestType item);

    /**
     * Receives each key emitted by loadKey.
     */
    @MainThread
    @NonNull
    public abstract LiveData<CoreResponse<RequestType>> createCall(String key);

    @WorkerThread
    public abstract LiveData<String> loadKey();

    @MainThread
    @NonNull
    public abstract LiveData<ResultType> loadFromDb();

    /**
     * Called on the main thread only when a response has no data, just before the store is
     * reattached to report the error; the default does nothing.
     */
    public void onFetchStart() {

    }

    /**********************************************
     *************回调或监听的方法区********************
     ********************************************/

    /**
     * 将【db】中的数据加入到{@link #result}中
     * 【db】数据发生变化时的操作
     */
    private void onDbChanged(LiveData<ResultType> source, ResultType dbData) {
        // 移除当前监控的【db】的信息
        result.removeSource(source);
        // The store source is already detached here, so only its first value per refresh reaches
        // shouldFetch. MediatorLiveData rejects adding the same source again with a different
        // observer, which is why removeSource must come before re-adding it.
        if (shouldFetch(dbData)) {
            // 需要加载网络数据
            fetchFromNetwork(source);
        } else {
            // 不需要加载网络数据，直接展示数据就行
            cachedSource = source;
            // Recorded so that a later refresh can detach this source.
            result.addSource(source, this::onSourceChanged);
        }
    }

    // 【result】中移动【dbSource】，fetch网络数据，更新【db】
    public final void fetchFromNetwork(LiveData<ResultType> dbSource) {
        // Each key emitted by loadKey starts a new call and re-adds dbSource; this key observer is
        // never removed.
        loadKey().observeForever(key -> {
            LiveData<CoreResponse<RequestType>> apiResponse = createCall(key);
            // 将【dbSource】中的信息放到【result】中
            result.addSource(dbSource, this::onFetchLoading);
            // 【apiResponse】中的信息放到【result】中
            result.addSource(apiResponse, response -> onNetworkResponse(apiResponse, dbSource, response));
        });
    }

    /**
     * Used when no fetch is needed; every later store change is shown as success.
     */
    private void onSourceChanged(ResultType newData) {
        setResult(Resource.success(newData));
    }

    public final void refresh() {
        // Calls setValue directly, bypassing the equality check in setResult, so pending is
        // emitted even if it is already the current value.
        result.setValue(Resource.pending(null));
        // 移除自己作为观察者从【cachedSource】中
        if (cachedSource != null) result.removeSource(cachedSource);
        // 将【db】中的信息放到【result】中
        LiveData<ResultType> dbSource = loadFromDb();
        // 执行回调执行的方法【onDbChanged】
        result.addSource(dbSource, newData -> onDbChanged(dbSource, newData));
    }

    /**
     * While the fetch is outstanding, each store value is shown as loading with that data.
     */
    private void onFetchLoading(ResultType newData) {
        setResult(Resource.loading(newData));
    }

    // 网络数据变化时操作
    private void onNetworkResponse(LiveData<CoreResponse<RequestType>> apiSource, LiveData<ResultType> dbSource, CoreResponse<RequestType> response) {
        // 移除自己作为观察者从【db】中
        result.removeSource(dbSource);
        // 移除自己作为观察者从【network】中
        result.removeSource(apiSource);
        // Success is judged only by non-null data; a response that carries data is saved whatever
        // its code.
        if (response.getData() != null) {
            // fetch成功，将数据保存在【db】中
            appExecutors.diskIO().execute(() -> saveResult(response));
        } else {
            // fetch失败，显示下缓存数据
            onFetchStart();
            // Recorded so that the next refresh can detach this store source.
            cachedSource = dbSource;
            // Every store emission from now on re-sends the same error; the store value itself is
            // ignored.
            result.addSource(dbSource, newData -> dispatchError(response, newData));
        }
    }

    // 将数据保存到【db】中
    // Run on disk thread ( 主要是存在【db】中)
    private void saveResult(CoreResponse<RequestType> response) {
        // Runs on the disk executor; the processed payload goes straight to saveCallResult.
        RequestType processResponse = processResponse(response);
        saveCallResult(processResponse);
        // Loading the store and calling addSource must happen on the main thread, so the reload is
        // posted there after the write finishes.
        appExecutors.mainThread().execute(this::reloadFromDb);
    }

    // 从【db】中加载
    // Run on main thread
    private void reloadFromDb() {
        // A fresh store LiveData is loaded so that the saved data is observed, and it becomes
        // cachedSource for the next refresh.
        LiveData<ResultType> dbSource = cachedSource = loadFromDb();
        // 【dbSource】中的信息放到【result】中
        result.addSource(dbSource, this::dispatchSuccess);
    }

    /**
     * After a successful fetch, later store changes keep being reported as success.
     */
    private void dispatchSuccess(ResultType newData) {
        setResult(Resource.success(newData));
    }

    private void dispatchError(CoreResponse<RequestType> response, ResultType newData) {
        // An explicit error object overrides the code mapping; for example, with no error object
        // and code 1, the resource carries 1 and the message ErrorCodeManager maps for 1. Either
        // way, the data is null.
        if (response.getError() != null) {
            setResult(Resource.error(response.getError().code, response.getError().message, null));
            return;
        }
        int errorCode = response.getCode();
        String msg = ErrorCodeManager.getInstance().getMessage(AppContextHolder.appContext, errorCode, response.getMessage());
        setResult(Resource.error(response.getCode(), msg, null));
    }

    /**
     * Required by ResourceSource; it only calls refresh.
     */
    @Override
    public void handle() {
        refresh();
    }

}
