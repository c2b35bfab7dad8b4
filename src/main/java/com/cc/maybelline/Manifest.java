/*
 * Holds the app's maps-receive permission name as a string constant.
 */
package com.cc.maybelline;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.cc.maybelline.permission.MAPS_RECEIVE";
    }
}
