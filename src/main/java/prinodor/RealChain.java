/*
 * Passes a request along a list of interceptors: proceed calls the interceptor at index with a
 * copy positioned one step further, and that interceptor proceeds on the copy to continue.
 * Request, callback and async flag are shared by every copy.
 */
package prinodor;

import com.oplus.epona.Call;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

public class RealChain implements Interceptor.Chain {

	public final List<Interceptor> interceptors;
	public final int index;
	public final Request request;
	public final Call.Callback callback;
	public final boolean async;

	public RealChain(List<Interceptor> interceptors, int index,
					 Request request, Call.Callback callback, boolean async) {
		this.interceptors = interceptors;
		this.index = index;
		this.request = request;
		this.callback = callback;
		this.async = async;
	}

	public final RealChain copyAt(int _index) {
		return new RealChain(interceptors, _index, request, callback, async);
	}

	@Override
	public Request getRequest() {
		return request;
	}

	@Override
	public Call.Callback getCallback() {
		return callback;
	}

	@Override
	public void proceed() {
		// With two interceptors, index 0 runs interceptor 0 with a chain at 1, then interceptor 1
		// with one at 2; proceeding at 2 reports an error.
		if (index < interceptors.size()) {
			RealChain next = copyAt(index + 1);
			Interceptor interceptor = interceptors.get(index);
			interceptor.intercept(next);
		} else {
			String cannotProceedMessage = request.getComponentName()
					+ "#"
					+ request.getActionName()
					+ " cannot be proceeded";
			callback.onReceive(Response.defaultErrorResponse(cannotProceedMessage));
		}
	}

	@Override
	public boolean isAsync() {
		return async;
	}
}
