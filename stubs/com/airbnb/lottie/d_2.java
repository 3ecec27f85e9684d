// Stand-in for Lottie's loaded composition (obfuscated as "d" in the build the app was written
// against, here d_2): only the type the composition-loaded listener is handed.
package com.airbnb.lottie;

public class d_2 {
}
