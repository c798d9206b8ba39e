// Stand-in for the account SDK's server environment provider: release servers, no debug environment; the vendor's server addresses are not part of this build, so it names none.
package com.platform.usercenter.ac.env;

public class AccountUrlProvider {
    public static boolean isDebug() {
        return false;
    }

    public String getServerUrl() {
        return null;
    }

    public String getH5StaticUrl() {
        return null;
    }

    public static class Builder {
        public Builder opUrl(boolean op) {
            return this;
        }

        public AccountUrlProvider create() {
            return new AccountUrlProvider();
        }
    }
}
