/*
 * An empty public class with no fields or methods.
 */
package com.nd.android.pandahome.theme.frm;

public class BaseTheme {
}
