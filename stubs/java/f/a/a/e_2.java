// Stand-in for the styled toast library (error, info, success and warning toasts), which no
// registry here serves: each kind is a plain Toast with the text and duration.
package f.a.a;

import android.content.Context;
import android.widget.Toast;

public final class e_2 {

    public static Toast a(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast b(Context context, CharSequence text, int duration, boolean withIcon) {
        return a(context, text, duration, withIcon);
    }

    public static Toast c(Context context, CharSequence text, int duration, boolean withIcon) {
        return a(context, text, duration, withIcon);
    }

    public static Toast d(Context context, CharSequence text, int duration, boolean withIcon) {
        return a(context, text, duration, withIcon);
    }
}
