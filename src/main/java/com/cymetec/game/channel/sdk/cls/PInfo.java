/*
 * Mutable record of one installed app, written to and read from the apps table, whose identity
 * rests on package name alone.
 */
package com.cymetec.game.channel.sdk.cls;

/**
 * 已安裝的 App; 兩筆資料的 package name 相同即視為相同.
 */
public class PInfo {
	private String pname;
	private String appname;
	private String versionName;
	private int versionCode;

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public boolean equals(Object o) {
		// Name and version are ignored; with a null pname it equals nothing, not even itself.
		return o instanceof PInfo && pname != null && pname.equals(((PInfo) o).pname);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal package names give equal hashes, and a null pname hashes to 0.
		return pname == null ? 0 : pname.hashCode();
	}
}
