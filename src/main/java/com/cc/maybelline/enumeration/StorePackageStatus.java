package com.cc.maybelline.enumeration;

/**
 * Result codes of a store lookup by city, held as plain strings.
 */
public class StorePackageStatus {
    public final static String SUCCESS = "Success";
    public final static String UNKNOWNCITY = "UnknownCity";
    public final static String NOSTORESINCITY = "NoStoresInCity";
}
