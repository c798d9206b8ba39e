/*
 * Supplies the call adapter factories, converter factories and callback executor for a Retrofit
 * builder.
 */
package app.settings;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public interface RetrofitConfig {

	List<CallAdapter.Factory> getCallAdapterFactories();

	List<Converter.Factory> getConverterFactories();

	Executor getCallbackExecutor();
}
