/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.garvifen.faceediter.new2019;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garvifen.faceediter.new2019.permission.C2D_MESSAGE";
    }
}
