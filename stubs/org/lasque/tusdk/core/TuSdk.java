// Stand-in for the TuSDK library's entry point: it only keeps the resource class it is given.
package org.lasque.tusdk.core;

public class TuSdk {
    private static Class<?> resourcePackageClazz;

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourcePackageClazz = clazz;
    }
}
