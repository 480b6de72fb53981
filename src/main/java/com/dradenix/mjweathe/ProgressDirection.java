/*
 * Two direction constants, horizontal and vertical, with no fields or methods.
 */
package com.dradenix.mjweathe;

public enum ProgressDirection
{
	PD_HORIZONAL,
	PD_VERTICAL
}
