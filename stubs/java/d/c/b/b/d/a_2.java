// Stand-in for the Play services object wrapper interface and its binder stub.
package d.c.b.b.d;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "d.c.b.b.d.a_2";

    abstract class a_3 extends Binder implements a_2 {
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a_2 ? (a_2) local : () -> binder;
        }
    }
}
