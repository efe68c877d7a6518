/*
 * Holds one custom permission name as a string constant.
 */
package com.belrevex.sango2;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.wanda.jslm.permission.C2D_MESSAGE";
    }
}
