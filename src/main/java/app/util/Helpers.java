/*
 * Static helpers for building strings and logging, plus a few ad-library call wrappers. Most
 * helpers just join their arguments with StringBuilder or string concatenation. newBuilder returns
 * the builder itself, so callers can keep appending, as the timers and Encoding do.
 */
package app.util;

import d.c.b.b.c.n.q;
import d.c.b.b.g.a.dn1;
import d.c.c.h.d.b_2;

public class Helpers {

    /**
     * Divides after multiplying, and integer division drops the remainder before the offset is
     * added: (7, 3, 2, 1) gives 21/2 = 10, then 11. A zero divisor throws ArithmeticException, and
     * a large product can overflow int.
     */
    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        return ((value * multiplier) / divisor) + offset;
    }

    public static int lengthPlus(String value, int extra) {
        // A null value counts as the four characters of "null", so lengthPlus(null, 2) returns 6.
        return String.valueOf(value).length() + extra;
    }

    /**
     * Passes the message and cause to q.c. The returned RemoteException carries neither.
     */
    public static android.os.RemoteException newRemoteException(String str, Throwable cause) {
        q.c(str, cause);
        return new android.os.RemoteException();
    }

    public static d.c.b.b.d.a_2 readAdService(android.os.Parcel parcel) {
        // Recycles the parcel after reading the binder, so the caller must not touch the parcel
        // again.
        d.c.b.b.d.a_2 service = d.c.b.b.d.a_2.a_3.a(parcel.readStrongBinder());
        parcel.recycle();
        return service;
    }

    /**
     * The capacity only sizes the builder's initial buffer. The resulting text is the same for any
     * non-negative value.
     */
    public static String concatWithCapacity(int capacity, String str, int number) {
        return new StringBuilder(capacity).append(str).append(number).toString();
    }

    public static String concatWithCapacity(int capacity, String str, int number, String str2) {
        return new StringBuilder(capacity).append(str).append(number).append(str2).toString();
    }

    public static String concatWithCapacity(int capacity, String str, int number, String str2, int number2) {
        return new StringBuilder(capacity).append(str).append(number).append(str2).append(number2).toString();
    }

    public static String concatWithCapacity(int capacity, String str, String str2) {
        return new StringBuilder(capacity).append(str).append(str2).toString();
    }

    public static String concatWithCapacity(int capacity, String str, String str2, String str3) {
        return new StringBuilder(capacity).append(str).append(str2).append(str3).toString();
    }

    /**
     * Appends the view, adapter, layout manager and context descriptions to the caller's builder,
     * which keeps them, then returns the whole contents.
     */
    public static String appendExceptionLabel(androidx.recyclerview.widget.RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static String joinWithFragment(String str, androidx.fragment.app.Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static String concat(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * Mutates the given builder, so repeated calls on it accumulate text.
     */
    public static String appendAll(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendPosition(org.xmlpull.v1.XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a string, leaving it open for more appends.
     */
    public static StringBuilder newBuilder(int capacity, String str, String str2, String str3, String str4) {
        return new StringBuilder(capacity).append(str).append(str2).append(str3).append(str4);
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Runs q.a on value and item before the put. The map stores entry under key, not item.
     */
    public static void checkAndPut(String value, String valueName, dn1 item, String itemName, java.util.LinkedHashMap map, String key, dn1 entry) {
        q.a(value, valueName);
        q.a(item, itemName);
        map.put(key, entry);
    }

    /**
     * Concatenates the two strings and hands the result to the sink's a method.
     */
    public static void sendMessage(String str, String str2, b_2 sink) {
        sink.a(str + str2);
    }

    /**
     * Appends the fragment to the caller's builder before logging it at debug level under the
     * given tag.
     */
    public static void logFragment(StringBuilder sb, androidx.fragment.app.Fragment fragment, String str) {
        sb.append(fragment);
        android.util.Log.d(str, sb.toString());
    }

    public static String concatWithCapacity(int capacity, String str, String str2, String str3, String str4) {
        return new StringBuilder(capacity).append(str).append(str2).append(str3).append(str4).toString();
    }

    public static String concatWithInt(String str, int number) {
        return str + number;
    }

}
