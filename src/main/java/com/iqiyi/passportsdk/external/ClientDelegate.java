/*
 * Process-wide registry for the passport SDK's host-supplied parts: constants getter, HTTP proxy,
 * client hooks, storage core and a map of HTTP API proxies. Each getter whose field is still empty
 * first calls initPassport, which requires the main process and runs the client's initPassport.
 * The getter then returns whatever the field holds, so setters called during that run are what
 * fill it.
 */
package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.empty.EmptyImplBasecore;
import com.iqiyi.passportsdk.external.empty.EmptyImplClient;
import com.iqiyi.passportsdk.http.ApiProxyFactory;
import com.iqiyi.passportsdk.http.IHttpProxy;
import com.iqiyi.passportsdk.login.LoginManager;

import java.util.HashMap;

public class ClientDelegate {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance, even
     * though the lock is taken on another class.
     */
    private static volatile ClientDelegate instance;
    private ConstantsGetter getter;
    private IHttpProxy httpProxy;
    private HashMap<String, Object> httpApis;
    private IClient iClient;
    private IBaseCore iBaseCore;

    public static ClientDelegate getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new ClientDelegate();
                }
            }
        }
        return instance;
    }

    public ConstantsGetter getGetter() {
        if (getter == null) {
            initPassport();
        }
        return getter;
    }

    public void setGetter(ConstantsGetter getter) {
        this.getter = getter;
    }

    public IHttpProxy getHttpProxy() {
        if (httpProxy == null) {
            initPassport();
        }
        return httpProxy;
    }

    public void setHttpProxy(IHttpProxy httpProxy) {
        this.httpProxy = httpProxy;
    }

    public IClient getClient() {
        if (iClient == null) {
            try {
                // The client class is loaded by name through reflection; if loading or
                // instantiation fails, the exception is printed and the check below throws.
                iClient = (IClient) Class.forName("org.qiyi.android.passport.GphoneClient").newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (iClient == null) {
                throw new RuntimeException("can't find org.qiyi.android.passport.GphoneClient");
            }
        }
        return iClient;
    }

    public void setClient(IClient iClient) {
        if (iClient == null) {
            // A null argument falls back to EmptyImplClient, so later getClient calls skip the
            // reflective load.
            iClient = new EmptyImplClient();
        }
        this.iClient = iClient;
    }

    public void initPassport() {
        if (!Passport.isMainProcess()) {
            throw new RuntimeException("this IPassportAction can only access in main process");
        }
        getClient().initPassport();
    }

    public void addHttpApi(Class api) {
        if (httpApis == null) {
            httpApis = new HashMap<>();
        }
        // Keyed by the class name, so adding the same interface again replaces the earlier proxy.
        httpApis.put(api.getName(), ApiProxyFactory.create(api));
    }

    public <T> T getHttpApi(Class<T> api) {
        if (httpApis == null) {
            initPassport();
        }
        // Unchecked cast; once the map exists, a class never passed to addHttpApi yields null.
        return (T) httpApis.get(api.getName());
    }

    public void setBaseCore(IBaseCore iBaseCore) {
        if (iBaseCore == null) {
            // Same null fallback as setClient, using EmptyImplBasecore.
            iBaseCore = new EmptyImplBasecore();
        }
        this.iBaseCore = iBaseCore;
    }

    public IBaseCore getBaseCore() {
        if (iBaseCore == null) {
            initPassport();
        }
        return iBaseCore;
    }
}
