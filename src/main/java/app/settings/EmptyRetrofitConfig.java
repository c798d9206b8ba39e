package app.settings;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.c_2;
import retrofit2.g_2;

/**
 * Base class with no-op answers, so subclasses override only what they need.
 */
public abstract class EmptyRetrofitConfig implements RetrofitConfig {


	@Override
	public List<g_2.a_2> getCallAdapterFactories() {
		// A null here means no extra factories are supplied, so callers must check before
		// iterating.
		return null;
	}

	@Override
	public List<c_2.a_2> getConverterFactories() {
		return null;
	}

	@Override
	public Executor getCallbackExecutor() {
		return null;
	}
}
