/*
 * A Binder contract for registering and unregistering an IUserTrackerCb with a user tracker. Stub
 * is the receiving side: a service subclasses it and implements the two methods, and onTransact
 * unpacks each incoming call. asInterface gives a caller the Stub itself when it lives in the same
 * process, or otherwise a Proxy that writes the interface token and the callback's binder into a
 * Parcel and sends it. Both calls carry only the callback and return nothing but a possible
 * exception.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUserTracker extends IInterface {

    void startTracking(IUserTrackerCb cb) throws RemoteException;

    void stopTracking(IUserTrackerCb cb) throws RemoteException;

    abstract class Stub extends Binder implements IUserTracker {

        private static final String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTracker";
        /**
         * Both sides must use the same transaction codes, or calls reach the wrong method or fall
         * through to the default branch.
         */
        static final int TRANSACTION_startTracking = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopTracking = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface return this object for
            // same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUserTracker asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is a local Stub, so calls skip parcelling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUserTracker) {
                return (IUserTracker) iin;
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
                    // Answers the descriptor query with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startTracking:
                    // Rejects a parcel whose token is not this descriptor before any data is read.
                    data.enforceInterface(DESCRIPTOR);
                    startTracking(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    // This pairs with readException on the Proxy side, which expects a status
                    // before any result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopTracking:
                    data.enforceInterface(DESCRIPTOR);
                    stopTracking(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUserTracker {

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
            public void startTracking(IUserTrackerCb cb) throws RemoteException {
                call(Stub.TRANSACTION_startTracking, cb);
            }

            @Override
            public void stopTracking(IUserTrackerCb cb) throws RemoteException {
                call(Stub.TRANSACTION_stopTracking, cb);
            }

            private void call(int code, IUserTrackerCb cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flags 0 makes this a blocking call that waits for the reply parcel.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows on this side an exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

}
