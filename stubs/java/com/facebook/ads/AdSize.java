// Stand-in for the Facebook Audience Network SDK: banner sizes.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
