/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvorix.fangshui.adapter;

public class BankManagerAdapter {
}
