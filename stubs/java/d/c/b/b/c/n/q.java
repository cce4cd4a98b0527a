// Stand-in for the Play services internal checks and logging.
package d.c.b.b.c.n;

import android.os.Looper;
import android.util.Log;

public final class q {
    private static final String TAG = "Ads";

    public static void a(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    public static void b(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static void c(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }

    public static void e(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    public static void k(String message) {
        Log.i(TAG, message);
    }
}
