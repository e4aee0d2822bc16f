/*
 * Holds three strings, desc, downUrl and version, with plain accessors; there is no comparison
 * logic, so deciding whether one version is newer falls to callers.
 */
package com.garvorix.fangshui.entity;

public class Version {
	private String desc;
	private String downUrl;
	private String version;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
