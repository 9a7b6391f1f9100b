// Stand-in for the maker's charging station use state enum, written from this project's callers.
package com.raltafen.device.management.model.enums;

/**
 * A station's use state; the ordinal is the stored code.
 */
public enum StationStateEnum {
    /** 0: free */
    FREE,
    /** 1: reserved for a vehicle's charge order */
    RESERVED,
    /** 2: a vehicle is charging on it */
    CHARGING
}
