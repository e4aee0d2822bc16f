/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvorix.fangshui;

public class WBShareActivity {
}
