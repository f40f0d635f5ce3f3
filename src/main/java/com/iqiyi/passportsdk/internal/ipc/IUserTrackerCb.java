/*
 * Binder callback contract for delivering a current-user change, carrying the new and previous
 * UserInfo, across processes in the shape of an AIDL-generated interface. Stub is the receiving
 * side: asInterface returns the local object when caller and callee share a process, and otherwise
 * wraps the IBinder in Proxy. Proxy flattens both users into a Parcel and transacts.
 * Stub.onTransact reads them back in the same order and calls the implementation's
 * onCurrentUserChanged.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

public interface IUserTrackerCb extends IInterface {

    void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) throws RemoteException;

    abstract class Stub extends Binder implements IUserTrackerCb {

        private static final String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb";
        /**
         * The only custom transaction code; Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_onCurrentUserChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUserTrackerCb asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local hit skips parceling entirely, and the UserInfo objects are handed over by
            // reference.
            if (iin != null && iin instanceof IUserTrackerCb) {
                return (IUserTrackerCb) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCurrentUserChanged:
                    // Rejects the call if the token written by writeInterfaceToken does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    UserInfo newUser;
                    // Each user is preceded by an int flag: 0 means null, and any other value
                    // means a parceled UserInfo follows.
                    if (0 != data.readInt()) {
                        newUser = UserInfo.CREATOR.createFromParcel(data);
                    } else {
                        newUser = null;
                    }
                    UserInfo lastUser;
                    if (0 != data.readInt()) {
                        lastUser = UserInfo.CREATOR.createFromParcel(data);
                    } else {
                        lastUser = null;
                    }
                    onCurrentUserChanged(newUser, lastUser);
                    // Marks success so that Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUserTrackerCb {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (newUser != null) {
                        _data.writeInt(1);
                        newUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (lastUser != null) {
                        _data.writeInt(1);
                        lastUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a synchronous call that blocks until the remote onTransact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_onCurrentUserChanged, _data, _reply, 0);
                    // Rethrows an exception recorded by the remote side, if any.
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are returned in finally, even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

    }

}
