/*
 * Checked exception with no extra fields or constructors, signalling failed fetches.
 */
package com.ixredex.base.widget;

public class FetchException extends Exception {

}
