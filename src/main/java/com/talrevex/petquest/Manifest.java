/*
 * Holds permission names as string constants, so code can refer to them without repeating the
 * literals.
 */
package com.talrevex.petquest;

public final class Manifest {
    public static final class permission {
        public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String petquest = "getui.permission.GetuiService.com.talrevex.petquest";
    }
}
