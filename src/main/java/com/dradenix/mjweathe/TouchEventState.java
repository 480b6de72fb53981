/*
 * Touch states: none, press only, drag, or long press.
 */
package com.dradenix.mjweathe;

enum TouchEventState {
    TES_NONE,
    TES_ONLY_PRESS,
    TES_DRAG,
    TES_LONG_PRESS
}
