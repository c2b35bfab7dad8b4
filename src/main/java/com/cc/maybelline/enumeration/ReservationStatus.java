package com.cc.maybelline.enumeration;

public final class ReservationStatus {
    public static final String FINISHED = "Finished";
    public static final String CANCELLED = "Cancelled";
    public static final String UPCOMING = "Upcoming";
}
