/*
 * Reads one id string with a synchronous binder call through the IBinder that the caller supplies.
 */
package com.meltavik.adx.sdk.device.id;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of the Samsung device id service's binder: call 1 (getID) answers the id string. */
public class DeviceIdProxy {
    public static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
    private final IBinder binder;

    public DeviceIdProxy(IBinder binder) {
        this.binder = binder;
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Flags 0 make this a two-way call that waits for the reply.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // A remote exception is rethrown here, before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when the call throws.
            reply.recycle();
            data.recycle();
        }
    }
}
