/*
 * Declares an empty public class that has no fields or methods.
 */
package com.nd.android.pandahome.theme2;

public class ThemeWrapper {
}
