/*
 * Declares a public class with no fields, methods or behaviour.
 */
package com.meltabex.defaultlibs;

public class lib_IAP {
}
