/*
 * Service lifecycle states: none, starting or stopped.
 */
package com.dradenix.mjweathe;

enum ServiceState {
    ST_NONE, ST_STARTING, ST_STOP;
}
