/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garbefen.SpeedDial;

class EmptyPlaceholder {

}
