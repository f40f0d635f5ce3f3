/*
 * Client side of a cross-app account link: each query binds a service in the QIYI_PACKAGE_NAME
 * app, sends one Binder transaction tagged with a TransactCode, and reports through the caller's
 * callback. Every query builds an anonymous ServiceConnection. Its onServiceConnected does the
 * transaction. Its disconnect and error paths all go through a private onCallbackFail that unbinds
 * and then calls onFail. Requests that return secrets carry a fresh requestKey from DataEncryptor,
 * and that same key decrypts the reply, so both must stay within one connection.
 * sendInterflowToken runs the other way: it encrypts a token with the key saved in LoginUISession
 * and starts an activity in the package that asked.
 */
package com.iqiyi.passportsdk.interflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiLoginInfoCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.interflow.core.TransactCode;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.utils.PassportLog;

import java.util.List;

public class InterflowSdk {

    /**
     * Protocol version of this side, sent as EXTRA_INTERFLOW_VERSION when the login activity is
     * launched.
     */
    public static final int VERSION = 4;

    //判断爱奇艺App是否支持互联
    public static boolean isIqiyiSupport(Context context) {
        // Returns false when running inside the target app itself, so that app never links to
        // itself.
        if (isQiyiPackage(context)) {
            return false;
        }

        // The installed target package must pass SignChecker.checkIqiyiSign before its service is
        // even looked up.
        boolean checkSign = SignChecker.checkIqiyiSign(context);
        if (!checkSign) {
            return false;
        }

        Intent intent = getInterflowServiceIntent();
        // True only when at least one service resolves for the explicit intent; a null or empty
        // list means the installed app has no such service.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_SIGNATURES);
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    //启动爱奇艺登录页面
    public static void startIqiyiLoginActivity(Context context, long requestKey) {
        if (isQiyiPackage(context)) {
            return;
        }

        boolean checkSign = SignChecker.checkIqiyiSign(context);
        if (!checkSign) {
            return;
        }

        // Package plus explicit class name limit the launch to exactly that one activity.
        Intent intent = new Intent();
        intent.setPackage(InterflowConstants.QIYI_PACKAGE_NAME);
        intent.setClassName(InterflowConstants.QIYI_PACKAGE_NAME, InterflowConstants.CLASSNAME_QIYILOGIN_ACTIVITY);

        intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_VERSION, VERSION);
        intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_PACKAGE, context.getPackageName());
        // requestKey is forwarded exactly as given; this method does not generate one.
        intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_REQUEST_ID, requestKey);

        // Required because context may be an application or service context, and starting an
        // activity from one without NEW_TASK throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Exact, case-sensitive comparison of this process's package name with QIYI_PACKAGE_NAME.
     */
    public static boolean isQiyiPackage(@NonNull Context context) {
        String pkg = context.getPackageName();
        return InterflowConstants.QIYI_PACKAGE_NAME.equals(pkg);
    }

    /**
     * Shared by isIqiyiSupport's lookup and by bindInterflowService, so the check and the bind
     * always target the same component; the package and class make the intent explicit, as
     * bindService requires.
     */
    private static Intent getInterflowServiceIntent() {
        Intent intent = new Intent(InterflowConstants.ACTION_INTERFLOW_SERVICE);
        intent.setPackage(InterflowConstants.QIYI_PACKAGE_NAME);
        intent.setClassName(InterflowConstants.QIYI_PACKAGE_NAME, InterflowConstants.CLASSNAME_INTERFLOW_SERVICE);
        return intent;
    }

    /**
     * 注册签名，结果通过GameRegisterSignCallback回调
     */
    public static void gameRegisterSign(@NonNull final GameRegisterSignCallback callback) {
        // The result does not come back in this transaction: the connection and binder go into an
        // InterflowCallback, which the remote side calls later.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel data = Parcel.obtain();
                InterflowCallback interflowCallback = new InterflowCallback(this, service);
                interflowCallback.setGameRegisterSignCallback(callback);
                data.writeStrongBinder(interflowCallback);
                try {
                    // Reply is null, so nothing is read here; false means the remote side did not
                    // handle GAME_REGISTER_SIGN.
                    boolean result = service.transact(TransactCode.GAME_REGISTER_SIGN, data, null, 0);
                    if (!result) {
                        onCallbackFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallbackFail();
                } finally {
                    // Recycled in finally so the pooled Parcel goes back on every path, including
                    // exceptions.
                    data.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                onCallbackFail();
            }

            // unbindService throws if this connection is not bound, so it sits in try; finally
            // makes sure the caller still gets onFail("fail").
            private void onCallbackFail() {
                try {
                    Passport.getApplicationContext().unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFail("fail");
                }
            }
        };
        // When binding fails, no ServiceConnection method ever runs, so failure is reported here
        // at once.
        if (!bindInterflowService(connection)) {
            callback.onFail("fail");
        }
    }

    /**
     * 获取爱奇艺当前登录用户信息
     */
    public static void getIqiyiUserInfo(@NonNull final GetIqiyiUserInfoCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 获取InterflowService的Version
                int iqiyiInterflowVersion = getIqiyiInterflowVersion(service);
                // getIqiyiInterflowVersion returns 0 when the version query fails, so this also
                // covers a service that could not answer.
                if (iqiyiInterflowVersion < 1) {
                    onCallbackFail();
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    Bundle info = null;
                    // Example: version 2 takes this branch and builds a Bundle with only
                    // KEY_INFO_ISLOGIN and KEY_INFO_UNAME, with no KEY_INFO_UICON; version 3 or
                    // higher takes the else branch.
                    if (iqiyiInterflowVersion < 3) {        // 旧版本通过api 18获取InterflowObj，再组装成Bundle
                        // Key written into the request and reused below to decrypt the login name,
                        // so both uses must see the same value.
                        long requestKey = DataEncryptor.generateRequestKey();
                        Bundle args = new Bundle();
                        args.putLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID, requestKey);
                        data.writeBundle(args);
                        boolean result = service.transact(TransactCode.GET_IQIYI_LOGIN_INFO, data, reply, 0);
                        if (result) {
                            // InterflowObj's class loader is needed to unmarshal the Parcelable
                            // inside the Bundle.
                            Bundle interflowObjBundle = reply.readBundle(InterflowObj.class.getClassLoader());
                            // If readBundle gave null, this throws; the catch below turns that
                            // into onCallbackFail.
                            InterflowObj interflowObj = interflowObjBundle.getParcelable(InterflowConstants.KEY_INTERFLOW_OBJ);
                            if (interflowObj != null) {
                                info = new Bundle();
                                info.putBoolean(InterflowConstants.KEY_INFO_ISLOGIN, interflowObj.isIqiyiLogin);
                                info.putString(InterflowConstants.KEY_INFO_UNAME,
                                        DataEncryptor.decrypt(interflowObj.iqiyiLoginName, requestKey));
                            }
                        }
                    } else {                                // api 22接口直接返回Bundle
                        // Sends an empty data parcel; the reply Bundle is passed to the caller
                        // unchanged.
                        boolean result = service.transact(TransactCode.GET_IQIYI_USER_INFO, data, reply, 0);
                        if (result) {
                            info = reply.readBundle(InterflowObj.class.getClassLoader());
                        }
                    }

                    // info stays null when the transaction returned false or the old path found no
                    // InterflowObj, and either case counts as failure.
                    if (info != null) {
                        callback.onGetIqiyiUserInfo(info);
                        // Unbinding after success releases the connection; every failure path
                        // unbinds through onCallbackFail instead.
                        Passport.getApplicationContext().unbindService(this);
                    } else {
                        onCallbackFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallbackFail();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                onCallbackFail();
            }

            private void onCallbackFail() {
                try {
                    Passport.getApplicationContext().unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFail();
                }
            }
        };
        if (!bindInterflowService(connection)) {
            callback.onFail();
        }
    }

    /**
     * Reads the int the service writes first in its reply; any failure gives 0, which callers
     * treat as unsupported.
     */
    private static int getIqiyiInterflowVersion(IBinder service){
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            boolean result = service.transact(TransactCode.GET_INTERFLOW_VERSION, data, reply, 0);
            if (!result) {
                return 0;
            }
            return reply.readInt();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        // Reached only after the catch block, since both earlier exits return from inside try.
        return 0;
    }

    /**
     * 获取爱奇艺当前登录账号
     */
    public static void getIqiyiLoginInfo(@NonNull final GetIqiyiLoginInfoCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // A fresh key for each call; the service's reply is decrypted with this same key.
                long requestKey = DataEncryptor.generateRequestKey();
                Bundle args = new Bundle();
                args.putLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID, requestKey);
                data.writeBundle(args);
                try {
                    boolean result = service.transact(TransactCode.GET_IQIYI_LOGIN_INFO, data, reply, 0);
                    if (result) {
                        Bundle interflowObjBundle = reply.readBundle(InterflowObj.class.getClassLoader());
                        InterflowObj interflowObj = interflowObjBundle.getParcelable(InterflowConstants.KEY_INTERFLOW_OBJ);
                        // Null when the reply Bundle has no KEY_INTERFLOW_OBJ entry; a null Bundle
                        // itself throws and is caught below.
                        if (interflowObj == null) {
                            PassportLog.d("Interflow", "getIqiyiLoginInfo:rInterflowObj == null");
                            onCallbackFail();
                        } else {
                            // The name arrives encrypted and only the requestKey sent above can
                            // decrypt it.
                            String iqiyiLoginName = DataEncryptor.decrypt(interflowObj.iqiyiLoginName, requestKey);
                            callback.onGetIqiyiLoginInfo(interflowObj.isIqiyiLogin, iqiyiLoginName);
                            // Unbinds only after the callback has run, leaving the connection
                            // bound while the caller handles the result.
                            Passport.getApplicationContext().unbindService(this);
                        }
                    } else {
                        PassportLog.d("Interflow", "getIqiyiLoginInfo:!result");
                        onCallbackFail();
                    }
                } catch (Exception e) {
                    PassportLog.d("Interflow", "Exception:%s", e.getMessage());
                    e.printStackTrace();
                    onCallbackFail();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                PassportLog.d("Interflow", "getIqiyiLoginInfo:onServiceDisconnected");
                onCallbackFail();
            }

            private void onCallbackFail() {
                try {
                    Passport.getApplicationContext().unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFail();
                }
            }
        };
        if (!bindInterflowService(connection)) {
            callback.onFail();
        }
    }

    /**
     * 获取爱奇艺登录成功之后的token
     */
    public static void getInterflowToken(@NonNull final GetInterflowTokenCallback callback) {
        // Combines both patterns: sends a request key in a Bundle and a callback binder, and the
        // token arrives later through InterflowCallback.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel data = Parcel.obtain();
                long requestKey = DataEncryptor.generateRequestKey();
                Bundle args = new Bundle();
                args.putLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID, requestKey);
                data.writeBundle(args);
                // The same requestKey goes to InterflowCallback, so the later reply is tied to the
                // key sent in this request.
                InterflowCallback interflowCallback = new InterflowCallback(this, service, requestKey);
                interflowCallback.setGetTokenCallback(callback);
                // Written after the Bundle; the service must read the Bundle and the binder back
                // in this same order.
                data.writeStrongBinder(interflowCallback);
                try {
                    // Null reply as in gameRegisterSign; true only means the service accepted the
                    // call.
                    boolean result = service.transact(TransactCode.GET_INTERFLOW_TOKEN, data, null, 0);
                    if (!result) {
                        onCallbackFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallbackFail();
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                onCallbackFail();
            }

            private void onCallbackFail() {
                try {
                    Passport.getApplicationContext().unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFail();
                }
            }
        };
        if (!bindInterflowService(connection)) {
            callback.onFail();
        }
    }

    /**
     * Returns true only when bindService succeeded; every query uses this to decide whether to
     * report onFail itself.
     */
    private static boolean bindInterflowService(ServiceConnection connection) {
        boolean bind = false;
        try {
            final Intent intent = getInterflowServiceIntent();
            try {
                // Starting the service first keeps it running on its own, apart from this bind.
                Passport.getApplicationContext().startService(intent);
            } catch (IllegalStateException e) {
                // From Android 8 an app in the background may not start the service; binding still works.
                PassportLog.d("Interflow", "startService:%s", e.getMessage());
            }
            // BIND_AUTO_CREATE creates the service if it is not running, so binding works even
            // when startService above was refused.
            bind = Passport.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bind) {
                PassportLog.d("Interflow", "getIqiyiLoginInfo:!bind");
            }
        } catch (Exception e) {
            // Any other failure, such as a SecurityException, leaves bind false, so the caller
            // reports onFail.
            PassportLog.d("Interflow", "Exception:%s", e.getMessage());
        }
        return bind;
    }

    /**
     * 发送爱奇艺登录的token给第三方应用
     */
    public static void sendInterflowToken(String token) {
        // packageName and requestKey come from LoginUISession, so they must be set before this
        // call or the intent has no valid target.
        LoginUISession loginUISession = LoginUISession.getInstance();
        Intent intent = new Intent();
        intent.setPackage(loginUISession.packageName);
        intent.setClassName(loginUISession.packageName, InterflowConstants.CLASSNAME_INTERFLOW_ACTIVITY);
        // A null or empty token still starts the activity, but with no EXTRA_INTERFLOW_OBJ extra.
        if (!TextUtils.isEmpty(token)) {
            InterflowObj interflowObj = new InterflowObj();
            // Encrypted with the session's requestKey, the key the requesting app supplied, so
            // only that app can decrypt it.
            interflowObj.interflowToken = DataEncryptor.encrypt(token, loginUISession.requestKey);
            intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_OBJ, interflowObj);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application context is not an Activity, which makes FLAG_ACTIVITY_NEW_TASK above
        // mandatory.
        Passport.getApplicationContext().startActivity(intent);
    }
}
