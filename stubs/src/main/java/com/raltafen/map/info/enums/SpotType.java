// Stand-in for the maker's spot type enum, written from this project's callers.
package com.raltafen.map.info.enums;

/**
 * Kind of a map spot.
 */
public enum SpotType {
    /** An ordinary spot that orders can target. */
    NORMAL_SPOT,
    /** A spot with a charging station. */
    CHARGING_SPOT,
    /** A secondary (auxiliary) spot; hidden from the spot list. */
    SECOND_SPOT
}
