/*
 * Choices for a slide reaching an edge: stop or rebound.
 */
package com.dradenix.mjweathe;

public enum SlideEdgeMode {

    MT_SLIDE_EDGE_STOP,
    MT_SLIDE_EDGE_REBOUNDING

}
