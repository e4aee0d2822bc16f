/*
 * Event object carrying one boolean flag, false until set, read through isJumpHome.
 */
package com.garvorix.fangshui.entity;

public class JumpHomeEvent {
	private boolean jumpHome;

	public boolean isJumpHome() {
		return jumpHome;
	}

	public void setJumpHome(boolean jumpHome) {
		this.jumpHome = jumpHome;
	}
}
