/*
 * Empty abstract base type that Item1001 and PageInfo both extend.
 */
package com.nd.android.pandahome.protocol;

abstract public class AbstractItem {
}
