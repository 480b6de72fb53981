/*
 * Five move directions; MD_NONE comes first, so its ordinal is 0.
 */
package com.dradenix.mjweathe;

public enum MoveDirection {
    MD_NONE,
    MD_UP,
    MD_DOWN,
    MD_LEFT,
    MD_RIGHT
}
