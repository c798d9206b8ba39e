package service;

import provider.RetrofitProvider;

public class ServiceCreator {

    /**
     * 创建 Retrofit Service 接口的实例
     *
     * @param baseUrl      基础 URL
     * @param serviceClass Service 接口的 Class 对象
     * @param <T>          Service 接口的泛型
     * @return Service 接口的实例
     */
    public static <T> T createService(String baseUrl, Class<T> serviceClass) {
        // The base URL is set on the shared provider before create, so the service is bound to
        // that URL.
        return RetrofitProvider.getInstance()
                .forBaseUrl(baseUrl)
                .create(serviceClass);
    }
}
