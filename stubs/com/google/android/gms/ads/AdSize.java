// Stand-in for the outside ad SDK's AdSize: the two sizes AdManager asks for, in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** Banner, 320 x 50. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Smart banner: the full width, 50 high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
