package com.cc.maybelline.enumeration;

/**
 * Outcomes of submitting a reservation. HAVE stands for the longer "UserAlreadyHaveReservation"
 * value.
 */
public final class ReservationSubmitStatus {
    public static final String SUCCESS = "Success";
    public static final String NOSEAT = "NoSeat";
    public static final String HAVE = "UserAlreadyHaveReservation";
    public static final String CLOSED = "Closed";
    public static final String PENDING = "Pending";
    public static final String UNKNOWN = "Unknown";
}
