// Stand-in for GSY's OrientationUtils (screen rotation helper; the app only declares a field of this type).
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
}
