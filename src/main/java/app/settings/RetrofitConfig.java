package app.settings;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.c_2;
import retrofit2.g_2;

public interface RetrofitConfig {

	List<g_2.a_2> getCallAdapterFactories();

	List<c_2.a_2> getConverterFactories();

	Executor getCallbackExecutor();
}
