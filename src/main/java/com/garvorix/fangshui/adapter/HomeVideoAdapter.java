/*
 * Declares a class with no fields, methods or superclass beyond Object.
 */
package com.garvorix.fangshui.adapter;

public class HomeVideoAdapter {
}
