/*
 * Empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.garvorix.fangshui.entity;

public class BannerEvent {
}
