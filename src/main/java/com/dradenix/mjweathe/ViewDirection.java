/*
 * Four transition directions. The gesture code slides to the city view with VCD_LEFT.
 */
package com.dradenix.mjweathe;

public enum ViewDirection {     //转场效果
    VCD_UP,
    VCD_DOWN,
    VCD_LEFT,
    VCD_RIGHT
}
