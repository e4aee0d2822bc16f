/*
 * Serializable holder of two spelling strings, both starting as empty strings rather than null.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class PinYinStyle implements Serializable {
	public String briefnessSpell = "";
	public String completeSpell = "";
}
