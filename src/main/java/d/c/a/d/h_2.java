/*
 * Keeps the AbstractAdViewAdapter it is built with in field a.
 */
package d.c.a.d;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class h_2 implements d.c.b.b.a.t.b_2 {

    public final AbstractAdViewAdapter a;

    public h_2(AbstractAdViewAdapter adapter) {
        this.a = adapter;
    }
}
