/*
 * Holds a version code and name, built from untyped values through their string form.
 */
package cn.evvevik.netexam.yuejuan.bean;

public class VersionBean {
	private int versionCode = 0;
	private String versionName = "";

	public VersionBean(Object versionCode, Object versionName) {
		// A value whose string form is not a whole number, null included since it becomes "null",
		// makes parseInt throw NumberFormatException.
		this.versionCode = Integer.parseInt(String.valueOf(versionCode));
		this.versionName = String.valueOf(versionName);
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
