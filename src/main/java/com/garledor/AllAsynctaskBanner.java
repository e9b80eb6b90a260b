/*
 * Declares an empty public class with no fields or methods.
 */
package com.garledor;

public class AllAsynctaskBanner {
}
