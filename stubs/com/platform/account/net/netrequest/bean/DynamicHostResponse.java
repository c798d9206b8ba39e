// Stand-in for the account network library's dynamic-host answer (country -> domain JSON, refresh interval in minutes).
package com.platform.account.net.netrequest.bean;

public class DynamicHostResponse {
    private String countryDomainMapping;
    private long refreshInterval;

    public String getCountryDomainMapping() {
        return countryDomainMapping;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }
}
