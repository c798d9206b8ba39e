// Stand-in for the account network library's shared Retrofit provider: one Retrofit per base URL.
package provider;

import retrofit2.Retrofit;

public class RetrofitProvider {
    private static final RetrofitProvider INSTANCE = new RetrofitProvider();

    public static RetrofitProvider getInstance() {
        return INSTANCE;
    }

    public Retrofit forBaseUrl(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).build();
    }
}
