/*
 * Part of the ad SDK (not served here) that RewardedAdProxy uses: the Binder and Parcel work of an
 * AIDL interface, done for real.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of a remote interface: each call writes the interface token, then its
 * arguments, and is sent with transact.
 */
public class BinderInterfaceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BinderInterfaceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends the call and reads the reply's exception header; the data parcel is recycled.
     */
    protected void sendTransaction(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
