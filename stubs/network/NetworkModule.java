// Stand-in for the account network library's module: a Retrofit for a base URL.
package network;

import retrofit2.Retrofit;

public class NetworkModule {
    private final Retrofit retrofit;

    private NetworkModule(Builder builder) {
        retrofit = new Retrofit.Builder().baseUrl(builder.baseUrl).build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public static class Builder {
        private final String baseUrl;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder setOpOversea(boolean opOversea) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public NetworkModule build() {
            return new NetworkModule(this);
        }
    }
}
