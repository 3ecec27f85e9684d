// Stand-in for Lottie's RenderMode.
package com.airbnb.lottie;

public enum RenderMode {
    AUTOMATIC
}
