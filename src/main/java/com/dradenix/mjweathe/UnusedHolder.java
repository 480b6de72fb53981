/*
 * Declares an empty final class with no fields or methods.
 */
package com.dradenix.mjweathe;

public final class UnusedHolder
{
}
