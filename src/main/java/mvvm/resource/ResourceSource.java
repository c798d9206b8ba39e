/*
 * Contract shared by the resource classes: handle starts the work and asLiveData exposes the
 * resulting Resource stream.
 */
package mvvm.resource;

import androidx.lifecycle.LiveData;

import com.platform.usercenter.basic.core.mvvm.Resource;

public interface ResourceSource<ResultType> {

    LiveData<Resource<ResultType>> asLiveData();

    void handle();

}
