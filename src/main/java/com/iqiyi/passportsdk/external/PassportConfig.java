/*
 * Immutable bundle of five host parts, the getter, HTTP proxy, user cache, client and base core,
 * assembled through a fluent Builder. Any field not set on the builder stays null.
 */
package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.http.IHttpProxy;

public class PassportConfig {
    public final ConstantsGetter getter;
    public final IHttpProxy httpProxy;
    public final UserCache cache;
    public final IClient client;
    public final IBaseCore basecore;

    /**
     * Copies the builder's references once, so later setter calls on the same builder do not
     * change this config.
     */
    public PassportConfig(Builder builder) {
        this.getter = builder.getter;
        this.httpProxy = builder.httpProxy;
        this.cache = builder.cache;
        this.client = builder.client;
        this.basecore = builder.basecore;
    }

    /**
     * Each setter returns the builder itself for chaining, and build can be called repeatedly to
     * make independent configs.
     */
    public static class Builder {
        private ConstantsGetter getter;
        private IHttpProxy httpProxy;
        private UserCache cache;
        private IClient client;
        private IBaseCore basecore;

        public Builder setGetter(ConstantsGetter getter) {
            this.getter = getter;
            return this;
        }

        public Builder setHttpProxy(IHttpProxy httpProxy) {
            this.httpProxy = httpProxy;
            return this;
        }

        public Builder setCache(UserCache cache) {
            this.cache = cache;
            return this;
        }

        public Builder setClient(IClient client) {
            this.client = client;
            return this;
        }

        public Builder setBaseCore(IBaseCore basecore) {
            this.basecore = basecore;
            return this;
        }

        public PassportConfig build() {
            return new PassportConfig(this);
        }
    }
}
