/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.cynovel.cccquiz;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE="com.cynovel.cccquiz.permission.C2D_MESSAGE";
    }
}
