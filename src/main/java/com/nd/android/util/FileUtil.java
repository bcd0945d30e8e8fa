/*
 * Declares an empty public class with no fields or methods.
 */
package com.nd.android.util;

public class FileUtil
{

}
