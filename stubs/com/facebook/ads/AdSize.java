/* Stand-in for the Audience Network ad SDK, an ad service that is not rebuilt here. */
package com.facebook.ads;

/**
 * An enum with one size here; the SDK's AdSize is a class with several.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
