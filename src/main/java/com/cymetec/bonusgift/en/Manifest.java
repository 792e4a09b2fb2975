/*
 * Declares a constant string naming this package's own cloud-to-device messaging permission.
 */
package com.cymetec.bonusgift.en;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cymetec.bonusgift.en.permission.C2D_MESSAGE";
    }
}
