/*
 * Passes ad metadata from an AbstractAdViewAdapter to its listener. When a() runs and both adapter
 * members are present, it reads a metadata Bundle from the forwarding callbacks. It then hands
 * that Bundle to the listener's remote object, logging any RemoteException rather than propagating
 * it.
 */
package d.c.a.d;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

import d.c.b.b.c.n.q;
import d.c.b.b.g.a.j42;
import d.c.b.b.g.a.jf;

public final class i_2 extends d.c.b.b.a.t.a_2 {

    public final AbstractAdViewAdapter a;

    public i_2(final AbstractAdViewAdapter adapter) {
        super();
        this.a = adapter;
    }

    @Override
    public final void a() {
        // Does nothing unless both adapter accessors return non-null.
        if (AbstractAdViewAdapter.zzb(this.a) != null && AbstractAdViewAdapter.zza(this.a) != null) {
            Bundle callbacksBundle;
            j42 forwardingCallbacks = AbstractAdViewAdapter.zzb(this.a).a;
            if (forwardingCallbacks == null) {
                // throw null raises a NullPointerException.
                throw null;
            }

            try {
                // Falls back to an empty Bundle when no e object exists or the remote y() call
                // fails, so a Bundle always reaches the listener.
                if (forwardingCallbacks.e != null) {
                    callbacksBundle = forwardingCallbacks.e.y();
                } else {
                    callbacksBundle = new Bundle();
                }
            } catch (RemoteException e) {
                q.e("#008 Must be called on the main UI thread.", e);
                callbacksBundle = new Bundle();
            }

            // The cast assumes the adapter's listener is a jf.
            jf listener = (jf) AbstractAdViewAdapter.zza(this.a);
            if (listener == null) {
                throw null;
            }
            q.b("#008 Must be called on the main UI thread.");
            q.k("Adapter called onAdMetadataChanged.");

            try {
                // A RemoteException here is logged and swallowed, so a() returns normally.
                listener.a.e(callbacksBundle);
            } catch (RemoteException e) {
                q.e("#007 Could not call remote method.", e);
            }
        }
    }
}
