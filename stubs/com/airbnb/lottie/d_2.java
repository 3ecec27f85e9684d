// Stand-in for Lottie's loaded composition (obfuscated as "d" in the build the app was written
// against, here d_2): it only names the animation asset.
package com.airbnb.lottie;

public class d_2 {

    public final String assetName;

    public d_2(String assetName) {
        this.assetName = assetName;
    }
}
