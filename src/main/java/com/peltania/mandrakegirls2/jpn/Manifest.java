/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.peltania.mandrakegirls2.jpn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.peltania.mandrakegirls2.jpn.permission.C2D_MESSAGE";
    }
}
