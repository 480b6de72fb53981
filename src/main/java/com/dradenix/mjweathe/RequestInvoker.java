/*
 * Takes no arguments and returns nothing, so an action must hold any state it needs itself.
 */
package com.dradenix.mjweathe;

/**
 * The action a prompt's positive button runs.
 */
interface RequestInvoker {
	void invoke();
}
