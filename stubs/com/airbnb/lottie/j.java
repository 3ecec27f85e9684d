// Stand-in for Lottie's composition-loaded listener (obfuscated as "j" in the build the app was
// written against).
package com.airbnb.lottie;

public interface j {
    void a(d_2 composition);
}
