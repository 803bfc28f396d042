/* Stand-in for the Audience Network ad SDK, an ad service that is not rebuilt here. */
package com.facebook.ads;

/**
 * The SDK's version also sets title and description colours.
 */
public class NativeAdViewAttributes {

    int backgroundColor;
    int buttonColor;
    int buttonTextColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }
}
