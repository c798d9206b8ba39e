/*
 * Implements RetrofitConfig with null for every member. A subclass overrides only the factories or
 * executor it needs.
 */
package app.settings;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public abstract class EmptyRetrofitConfig implements RetrofitConfig {


	/**
	 * Null means no extra call adapter or converter factories and no callback executor are
	 * supplied here.
	 */
	@Override
	public List<CallAdapter.Factory> getCallAdapterFactories() {
		return null;
	}

	@Override
	public List<Converter.Factory> getConverterFactories() {
		return null;
	}

	@Override
	public Executor getCallbackExecutor() {
		return null;
	}
}
