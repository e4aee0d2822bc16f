/*
 * Subclass of FileProvider that adds nothing, giving the app its own provider class name.
 */
package com.garvorix.fangshui.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
