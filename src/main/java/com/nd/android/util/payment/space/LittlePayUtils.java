/*
 * Empty class with no members or behaviour in this code.
 */
package com.nd.android.util.payment.space;

public class LittlePayUtils {

}
