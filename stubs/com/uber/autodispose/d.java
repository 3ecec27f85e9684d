// Stand-in for AutoDispose's converter type (obfuscated as "d" in the build the app was written
// against): the app only names it as a return type.
package com.uber.autodispose;

public interface d<T> {
}
