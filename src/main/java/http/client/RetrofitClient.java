/*
 * Builds and caches an OkHttp client and a Retrofit instance for one base URL from settings
 * gathered in the nested Builder. getRetrofit calls getOkHttpClient, which on first use applies
 * the timeouts and shared SSL settings, assembles the interceptor chain, and adds it with any
 * event listeners. The chain order is driven by requestCounter, the count of entries that stay in
 * front of the next insertion: addFirstInterceptors entries, then each provider's app
 * interceptors, the host interceptor, each provider's network interceptors, the cache interceptor
 * and each provider's biz interceptors, with entries from addInterceptors or addLastInterceptors
 * at the tail. The list and counter are the Builder's own objects, changed in place.
 */
package http.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.heytap.okhttp.extension.HeyConfig;
import com.platform.usercenter.tools.datastructure.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import app.AppContextHolder;
import app.net.ssl.SslConfig;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import converter.GsonConverterFactoryProvider;
import adapter.CallAdapterFactoryProvider;

import dns.DnsResolver;
import dns.SystemDnsResolver;

import interceptor.CacheInterceptor;
import interceptor.HostInterceptor;

public final class RetrofitClient {
    public static final int WRITE_TIMEOUT_SECONDS = 30;
    public static final int CONNECT_TIMEOUT_SECONDS = 5;
    public static final int READ_TIMEOUT_SECONDS = 30;

    public final boolean enableSsl;
    public final String baseUrl;
    /**
     * Same list object as the Builder's, so it already holds the builder-added interceptors and is
     * extended in place by assembleInterceptors.
     */
    public final LinkedList<Interceptor> interceptors;
    /**
     * Copied from the static Builder field at construction, so a later setSharedConfig does not
     * affect this client; once the referent is collected, get() returns null and the SSL,
     * client-config and extra-converter steps are skipped.
     */
    public final WeakReference<SslConfig> configRef;
    public final HeyConfig.Builder heyConfigBuilder;
    /**
     * Insertion index for the next interceptor group, equal to the number of entries that must
     * stay in front; null until addFirstInterceptors or assembleInterceptors creates it, and
     * shared with the Builder.
     */
    public AtomicInteger requestCounter;
    public final DnsResolver dns;
    public EventListener eventListener;
    public EventListener.Factory eventListenerFactory;

    /**
     * Both are built on first request and then reused.
     */
    public Retrofit retrofit;
    public OkHttpClient okHttpClient;

    public final List<InterceptorProvider> interceptorProviders;

    public RetrofitClient(Builder builder) {
        this.enableSsl = builder.enableSsl;
        this.baseUrl = builder.baseUrl;
        this.interceptors = builder.networkInterceptors;
        this.configRef = Builder.sharedConfigRef;
        this.heyConfigBuilder = builder.heyConfigBuilder;
        this.dns = builder.dns;
        this.requestCounter = builder.requestCounter;
        this.eventListener = builder.eventListener;
        this.eventListenerFactory = builder.eventListenerFactory;
        this.interceptorProviders = builder.interceptorProviders;
    }

    /**
     * For each provider, getAndAdd returns the current insertion index and reserves room for the
     * group, so providers keep registration order. With the counter at 2 and a provider returning
     * two interceptors, they go to indexes 2 and 3 and the counter becomes 4.
     */
    public final void addAppInterceptors() {
        for (InterceptorProvider interceptorProvider : interceptorProviders) {
            List<Interceptor> appInterceptors = interceptorProvider.appInterceptors();
            int currentCount = requestCounter.getAndAdd(appInterceptors.size());
            interceptors.addAll(currentCount, appInterceptors);
        }
    }

    /**
     * Same placement as addAppInterceptors; it runs last during assembly, so biz interceptors
     * follow the cache interceptor.
     */
    public final void addBizInterceptors() {
        for (InterceptorProvider interceptorProvider : interceptorProviders) {
            List<Interceptor> bizInterceptors = interceptorProvider.bizInterceptors();
            int currentCount = requestCounter.getAndAdd(bizInterceptors.size());
            interceptors.addAll(currentCount, bizInterceptors);
        }
    }

    /**
     * Same placement as addAppInterceptors; it runs between the host and cache interceptors.
     */
    public final void addNetworkInterceptors() {
        for (InterceptorProvider interceptorProvider : interceptorProviders) {
            List<Interceptor> networkInterceptors = interceptorProvider.networkInterceptors();
            int currentCount = requestCounter.getAndAdd(networkInterceptors.size());
            interceptors.addAll(currentCount, networkInterceptors);
        }
    }

    /**
     * Each entry goes in through addInterceptor as an application interceptor, in list order,
     * which becomes OkHttp's call order.
     */
    public final void applyInterceptors(OkHttpClient.Builder builder) {
        if (CollectionUtils.isEmpty(interceptors)) {
            return;
        }
        Iterator<Interceptor> iterator = interceptors.iterator();
        while (iterator.hasNext()) {
            Interceptor interceptor = iterator.next();
            builder.addInterceptor(interceptor);
        }
    }

    public final HostInterceptor createHeaderInterceptor() {
        // Falls back to the system resolver when no DnsResolver was set on the Builder.
        DnsResolver resolver = this.dns == null ? new SystemDnsResolver() : this.dns;
        return new HostInterceptor(AppContextHolder.appContext, resolver);
    }

    /**
     * Default Gson settings, handed to the Gson converter for request and response bodies.
     */
    public final Gson createGson() {
        return new GsonBuilder().create();
    }

    /**
     * Synchronized so that only one client is built and the interceptor list is assembled once.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        // The null check makes later calls return the cached client, so assembly runs once;
        // running it again would insert another host and cache interceptor and the provider groups
        // a second time.
        if (this.okHttpClient == null) {
            OkHttpClient.Builder builder = this.newOkHttpClientBuilder();
            applySslConfig(builder);
            // Must finish before applyInterceptors, which copies the list into the builder as it
            // stands.
            assembleInterceptors();
            applyInterceptors(builder);
            applyEventListeners(builder);
            this.okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * The first call also triggers client creation through getOkHttpClient.
     */
    public Retrofit getRetrofit() {
        if (this.retrofit == null) {
            this.retrofit = this.createRetrofitBuilder(this.createGson())
                    .client(this.getOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    public final Retrofit.Builder createRetrofitBuilder(Gson gson) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit asks converter factories in the order added, so a factory supplied by the
        // shared config is consulted before the Gson converter.
        if (configRef != null && configRef.get() != null) {
            SslConfig sslConfig = configRef.get();
            if (sslConfig.getRetrofitBuilder() != null) {
                builder.addConverterFactory(sslConfig.getRetrofitBuilder());
            }
        }
        return builder.addConverterFactory(GsonConverterFactoryProvider.create(gson))
                .addCallAdapterFactory(CallAdapterFactoryProvider.create())
                .baseUrl(this.baseUrl);
    }

    public final Interceptor createDnsInterceptor() {
        return new CacheInterceptor(this.dns);
    }

    /**
     * Connect timeout 5 seconds; read and write 30 seconds each.
     */
    public OkHttpClient.Builder newOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public final void assembleInterceptors() {
        // Without any addFirstInterceptors call the counter is still null here, so insertion
        // starts at index 0.
        if (requestCounter == null) {
            requestCounter = new AtomicInteger(0);
        }

        // Example: two addFirst interceptors set the counter to 2 and one addLast interceptor sits
        // at index 2; one provider with one app and two network interceptors and no biz ones puts
        // app at 2, host at 3, network at 4 and 5, cache at 6, pushes the tail entry to 7, and
        // leaves the counter at 7.
        addAppInterceptors();
        interceptors.add(requestCounter.getAndIncrement(), createHeaderInterceptor());
        addNetworkInterceptors();
        interceptors.add(requestCounter.getAndIncrement(), createDnsInterceptor());
        addBizInterceptors();
    }

    /**
     * In OkHttp both setters fill the same factory slot, so when both are present the factory, set
     * last, is the one used.
     */
    public final void applyEventListeners(OkHttpClient.Builder builder) {
        if (eventListener != null) {
            builder.eventListener(eventListener);
        }
        if (eventListenerFactory != null) {
            builder.eventListenerFactory(eventListenerFactory);
        }
    }

    public final void applySslConfig(OkHttpClient.Builder builder) {
        // Nothing is applied while the shared config is unset or collected, including the client
        // config built from heyConfigBuilder.
        if (configRef != null && configRef.get() != null) {
            SslConfig sslConfig = configRef.get();
            if (heyConfigBuilder != null) {
                builder.config(heyConfigBuilder.build(AppContextHolder.appContext));
            }
            if (!enableSsl || sslConfig.isSslEnabled()) {
                return;
            }
            SSLSocketFactory socketFactory = sslConfig.getSocketFactory();
            X509TrustManager trustManager = sslConfig.getTrustManager();
            HostnameVerifier hostnameVerifier = sslConfig.getHostnameVerifier();
            // All three parts must be non-null; otherwise OkHttp keeps its default TLS setup.
            if (socketFactory != null && trustManager != null && hostnameVerifier != null) {
                builder.sslSocketFactory(socketFactory, trustManager);
                builder.hostnameVerifier(hostnameVerifier).sslSocketFactory(socketFactory, trustManager);
            }
        }
    }

    /**
     * Supplies three interceptor groups that assembleInterceptors places at fixed positions; each
     * returned list must be non-null because its size is read directly.
     */
    public interface InterceptorProvider {
        List<Interceptor> appInterceptors();

        List<Interceptor> networkInterceptors();

        List<Interceptor> bizInterceptors();
    }

    public final static class Builder {
        /**
         * Static, so setSharedConfig on any Builder changes what every client built afterwards
         * reads; held weakly, so it does not keep the SslConfig alive.
         */
        public static WeakReference<SslConfig> sharedConfigRef;
        public final String baseUrl;
        public final LinkedList<Interceptor> networkInterceptors;
        public boolean enableSsl;
        public AtomicInteger requestCounter;
        public DnsResolver dns;
        public HeyConfig.Builder heyConfigBuilder;
        public EventListener eventListener;
        public EventListener.Factory eventListenerFactory;
        public final List<InterceptorProvider> interceptorProviders;

        /**
         * Only the base URL is required; the interceptor and provider lists start empty and the
         * counter stays null.
         */
        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
            this.networkInterceptors = new LinkedList<>();
            this.interceptorProviders = new ArrayList<>();
        }

        public Builder addInterceptorProvider(InterceptorProvider interceptorProvider) {
            interceptorProviders.add(interceptorProvider);
            return this;
        }

        /**
         * The client takes this builder's list and counter by reference, so two clients built from
         * one builder share and both extend the same list.
         */
        public RetrofitClient build() {
            return new RetrofitClient(this);
        }

        /**
         * Requires requestCounter to be non-null; addFirstInterceptors creates it before calling
         * this.
         */
        public final void addRequestCount(int count) {
            this.requestCounter.addAndGet(count);
        }

        public Builder setEventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public Builder setEventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        public Builder setDns(DnsResolver dns) {
            // A null resolver keeps the current one instead of clearing it.
            if (dns == null) {
                return this;
            }
            this.dns = dns;
            return this;
        }

        /**
         * Prepends the non-null entries in their given order and raises the counter by how many
         * were added, so later groups go after them. For [A, null, B], B then A are added at the
         * front, giving [A, B, ...], and the counter rises by 2.
         */
        public Builder addFirstInterceptors(List<Interceptor> interceptors) {
            if (CollectionUtils.isEmpty(interceptors)) {
                return this;
            }
            int sz = interceptors.size();
            for (int i = sz - 1; i >= 0; --i) {
                if (interceptors.get(i) == null) {
                    // Nulls are excluded from the count so the counter matches the entries
                    // actually inserted.
                    sz--;
                    continue;
                }
                this.networkInterceptors.addFirst(interceptors.get(i));
            }
            if (this.requestCounter == null) {
                this.requestCounter = new AtomicInteger(0);
            }
            addRequestCount(sz);
            return this;
        }

        public Builder addFirstInterceptorsVarargs(Interceptor... interceptors) {
            List<Interceptor> interceptorList = Arrays.asList(interceptors);
            return addFirstInterceptors(interceptorList);
        }

        public Builder setHeyConfig(HeyConfig.Builder builder) {
            this.heyConfigBuilder = builder;
            return this;
        }

        /**
         * The index is into the current list and is not reflected in the counter; nothing is
         * inserted while the list is empty.
         */
        public Builder addInterceptorAt(int index, Interceptor interceptor) {
            if (CollectionUtils.isEmpty(this.networkInterceptors)) {
                return this;
            }
            this.networkInterceptors.add(index, interceptor);
            return this;
        }

        /**
         * Appends to the tail without touching the counter, so these entries end up after every
         * assembled group; unlike addLastInterceptors, nulls are not filtered.
         */
        public Builder addInterceptors(List<Interceptor> interceptors) {
            if (CollectionUtils.isEmpty(interceptors)) {
                return this;
            }
            this.networkInterceptors.addAll(interceptors);
            return this;
        }

        public Builder addInterceptorsVarargs(Interceptor... interceptors) {
            List<Interceptor> interceptorList = Arrays.asList(interceptors);
            return addInterceptors(interceptorList);
        }

        public Builder setEnableSsl(boolean enableSsl) {
            this.enableSsl = enableSsl;
            return this;
        }

        /**
         * Appends non-null entries to the tail in order; the counter is unchanged, so they stay
         * after all assembled groups.
         */
        public Builder addLastInterceptors(List<Interceptor> interceptors) {
            if (CollectionUtils.isEmpty(interceptors)) {
                return this;
            }
            int sz = interceptors.size();
            for (int i = 0; i < sz; ++i) {
                if (interceptors.get(i) == null) {
                    continue;
                }
                this.networkInterceptors.addLast(interceptors.get(i));
            }
            return this;
        }

        public Builder addLastInterceptorsVarargs(Interceptor... interceptors) {
            List<Interceptor> interceptorList = Arrays.asList(interceptors);
            return addLastInterceptors(interceptorList);
        }

        /**
         * Replaces the static reference seen by all builders; clients already built keep the
         * reference they copied.
         */
        public Builder setSharedConfig(SslConfig sslConfig) {
            sharedConfigRef = new WeakReference<>(sslConfig);
            return this;
        }

    }
}
