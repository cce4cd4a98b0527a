// Stand-in for the Google Mobile Ads mediation adapter, which no registry here serves: zzb gives
// its interstitial, whose field a holds the forwarding callbacks, and zza its rewarded-ad listener.
package com.google.ads.mediation;

import d.c.b.b.g.a.j42;

public abstract class AbstractAdViewAdapter {
    public Interstitial interstitial;
    public Object rewardedListener;

    public static Interstitial zzb(AbstractAdViewAdapter adapter) {
        return adapter.interstitial;
    }

    public static Object zza(AbstractAdViewAdapter adapter) {
        return adapter.rewardedListener;
    }

    public static class Interstitial {
        public j42 a;
    }
}
