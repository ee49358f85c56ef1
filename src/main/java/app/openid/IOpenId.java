/*
 * Declares a binder interface: an abstract Binder-based Stub, and a Proxy that just holds a remote
 * IBinder and returns it from asBinder.
 */
package app.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenId extends IInterface {
    public static abstract class Stub extends Binder implements IOpenId {

        /**
         * This is not a compile-time constant, because the static block assigns it.
         */
        public static final int CODE_DEFAULT;

        static {
            CODE_DEFAULT = 0;
        }

        public static class Proxy implements IOpenId {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
