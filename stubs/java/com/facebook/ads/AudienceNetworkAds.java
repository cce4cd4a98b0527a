// Stand-in for the Facebook Audience Network SDK, which no registry here serves in a form that runs.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    public static void initialize(Context context) {
        // Nothing to set up: the stand-in serves no ads.
    }
}
