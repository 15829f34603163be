/*
 * Binder interface exposing four read-only values from another component: a name, a count, a level
 * and a version. Stub is the receiving side and turns each transaction code into one getter call.
 * Proxy is the calling side and turns each getter into a transaction over an IBinder. asInterface
 * picks between them, and both sides must agree on the descriptor string and on codes 1 to 4.
 */
package com.cmcm.game.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssociation extends IInterface {
    public abstract class Stub extends Binder implements IAssociation {
        /**
         * Returns null for a null binder, or the binder's own object when queryLocalInterface
         * yields an IAssociation; otherwise it wraps the binder in a Proxy that goes through
         * transact.
         */
        public static IAssociation asInterface(IBinder iBinder){
            IAssociation iface;
            if(iBinder == null){
                iface = null;
            }else{
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.cleanmaster.anum.asocciation.AnumAsocciation");
                if(queryLocalInterface == null || !(queryLocalInterface instanceof IAssociation)){
                    iface = new Proxy(iBinder);
                }else{
                    iface = (IAssociation) queryLocalInterface;
                }
            }
            return iface;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            String name;
            int value;
            switch (code) {
                case 1:
                    data.enforceInterface("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    name = getName();
                    reply.writeNoException();
                    reply.writeString(name);
                    break;
                case 2:
                    data.enforceInterface("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    value = getCount();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                case 3:
                    data.enforceInterface("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    value = getLevel();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                case 4:
                    data.enforceInterface("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    value = getVersion();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                // Answers descriptor queries without reading an interface token, as the binder
                // framework expects.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    break;
                default:
                    // Unknown codes go to Binder's default handling.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }
            return handled;
        }
        /**
         * Lives in the caller's process; every method is a blocking call, since transact is given
         * flags 0 rather than one-way.
         */
        private static class Proxy implements IAssociation {
            private IBinder remote;
            Proxy(IBinder iBinder){
                this.remote = iBinder;
            }
            @Override
            public IBinder asBinder() {
                return this.remote;
            }



            @Override
            public String getName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // readException rethrows any exception the remote side wrote, and finally recycles
                // both parcels even when transact or reading fails.
                try {
                    data.writeInterfaceToken("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    // Same pattern as getName with code 2; getLevel and getVersion use 3 and 4.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cleanmaster.anum.asocciation.AnumAsocciation");
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Each getter may throw RemoteException when called through Proxy and the call across
     * processes fails.
     */
    String getName() throws RemoteException;

    int getCount() throws RemoteException;

    int getLevel() throws RemoteException;

    int getVersion() throws RemoteException;
}
