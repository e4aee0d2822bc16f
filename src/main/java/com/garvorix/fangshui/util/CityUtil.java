/*
 * Empty utility class with no fields or methods.
 */
package com.garvorix.fangshui.util;

public class CityUtil {
}
