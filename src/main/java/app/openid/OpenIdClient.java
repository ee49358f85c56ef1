/*
 * Fetches an identifier string from a bound service over a raw binder transaction. The
 * ServiceConnection stores the connected interface in openIdService and notifies on lock.
 * getOpenId then sends the package name, a SHA1 hex digest of the package's first signature and an
 * app id, and reads back one string. Both computed values are cached in fields, and Holder
 * supplies the single instance.
 */
package app.openid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OpenIdClient {
    public IOpenId openIdService = null;
    public String packageName = null;
    public String signatureDigest = null;
    public final Object lock = new Object();
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // reads the stub's constant, which initialises the stub class
            int code = IOpenId.Stub.CODE_DEFAULT;
            IOpenId connected;
            if (service == null) {
                connected = null;
            } else {
                IInterface local = service.queryLocalInterface("com.heytap.openid.IOpenID");
                // A binder in the same process returns its own IOpenId. Any other binder is
                // wrapped in a Proxy, which getOpenId later transacts on.
                connected = local instanceof IOpenId ? (IOpenId) local : new IOpenId.Stub.Proxy(service);
            }
            openIdService = connected;
            // Wakes one thread waiting on lock. The assignment comes first so that the woken
            // thread sees the new openIdService.
            synchronized (lock) {
                lock.notify();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            openIdService = null;
        }
    };


    public static class Holder {
        /**
         * Built on first access to Holder, through the JVM's one-time class initialisation.
         */
        public static final OpenIdClient INSTANCE = new OpenIdClient();
    }

    private OpenIdClient() {
    }


    public final String getOpenId(Context context, String appId) throws RemoteException {
        String packageName;
        if (TextUtils.isEmpty(this.packageName)) {
            packageName = context.getPackageName();
            this.packageName = packageName;
        }
        packageName = this.packageName;
        // signatureDigest stays null when the package lookup or digest fails, so this isEmpty test
        // retries on the next call.
        if (TextUtils.isEmpty(signatureDigest)) {
            // SHA1 of the package's first signature, as lowercase hex
            String res = null;
            Signature[] signatures;
            try {
                signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                signatures = null;
            }
            if (signatures != null && signatures.length > 0) {
                Signature signature = signatures[0];

                byte[] signatureBytes = signature.toByteArray();
                MessageDigest messageDigest = null;
                byte[] digest;
                try {
                    messageDigest = MessageDigest.getInstance("SHA1");
                    if (messageDigest != null) {
                        digest = messageDigest.digest(signatureBytes);
                        StringBuilder hexString = new StringBuilder();
                        for (byte b : digest) {
                            // OR-ing in 0x100 forces three hex digits, and the substring keeps two
                            // of them with any leading zero. For example, 0x0A becomes 0x10A, then
                            // "10a", then "0a"; -1 becomes 0x1FF, then "ff".
                            String strTemp = Integer.toHexString((0xFF & b) | 0x100).substring(1, 3);
                            hexString.append(strTemp);
                        }
                        res = hexString.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            signatureDigest = res;
        }
        // Expects a remote connection: a null field fails at proxy.remote, and a local IOpenId
        // that is not a Proxy fails the cast.
        IOpenId.Stub.Proxy proxy = (IOpenId.Stub.Proxy) openIdService;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String openId;
        try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(packageName);
            data.writeString(signatureDigest);
            data.writeString(appId);
            proxy.remote.transact(1, data, reply, 0);
            // Rethrows an exception raised on the remote side, so no result is read after a
            // failure; afterwards both null and empty replies become an empty string.
            reply.readException();
            openId = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        if (TextUtils.isEmpty(openId)) {
            openId = "";
        }
        return openId;
    }
}
