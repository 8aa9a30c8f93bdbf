/*
 * Binder IPC contract for four string queries that take no arguments. Stub is the service-side
 * base class: onTransact checks the interface token, calls the matching abstract method and writes
 * a no-exception marker followed by the string. Proxy is the client side: each call writes the
 * token, sends the transaction code, rethrows any remote exception and reads back one string.
 * asInterface chooses between the local object and a new Proxy, so callers in the same process
 * skip parceling entirely.
 */
package com.welsara.engine.platsign;

import android.os.IBinder;
import android.os.IInterface;

public interface IPlatformService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.welsara.engine.platsign.IPlatformService {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface; both sides
         * must use the same string or calls are rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.welsara.engine.platsign.IPlatformService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.welsara.engine.platsign.IPlatformService interface,
         * generating a proxy if needed.
         */
        public static com.welsara.engine.platsign.IPlatformService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process and already implements the
            // interface, so no Proxy is needed.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.welsara.engine.platsign.IPlatformService))) {
                return ((com.welsara.engine.platsign.IPlatformService) iin);
            }
            // Remote binder: wrap it so that each method call becomes a transact with the matching
            // code.
            return new com.welsara.engine.platsign.IPlatformService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Framework descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getCertification: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR, so
                    // the method never runs for a call made through another interface.
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getCertification();
                    // The marker must come before the result, because Proxy calls readException
                    // before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getCustomIsbn: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getCustomIsbn();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getFlashID: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getFlashID();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getSeries: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getSeries();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                default: {
                    // Unknown codes go to Binder, which handles framework transactions and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 to 3. Stub and Proxy must agree on each offset,
         * and reordering breaks clients built with the old numbering.
         */
        static final int TRANSACTION_getCertification = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getCustomIsbn = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getFlashID = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getSeries = (IBinder.FIRST_CALL_TRANSACTION + 3);

        private static class Proxy implements com.welsara.engine.platsign.IPlatformService {
            /**
             * Remote binder that every call is sent through; asBinder also returns it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String getCertification() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, so the calling thread waits for
                    // the reply.
                    mRemote.transact(TRANSACTION_getCertification, _data, _reply, 0);
                    // Rethrows an exception the service wrote in place of the no-exception marker,
                    // before any result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getCustomIsbn() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCustomIsbn, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getFlashID() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFlashID, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getSeries() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSeries, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }

    ;

    /**
     * Each call may throw RemoteException if the binder has died or the transaction fails.
     */
    public java.lang.String getCertification() throws android.os.RemoteException;

    public java.lang.String getCustomIsbn() throws android.os.RemoteException;

    public java.lang.String getFlashID() throws android.os.RemoteException;

    public java.lang.String getSeries() throws android.os.RemoteException;

}
