/*
 * Carries an app version's number, name, download address and description. The four-value
 * constructor leaves needUpdate at true and type at "Android", so a caller must set needUpdate to
 * false itself when no update applies.
 */
package cn.evvevik.netexam.yuejuan.bean;

public class UpdateInfo {
	public int version = 0;
	public String versionName = "";
	public String updateUrl = "";
	public String description = "";
	public boolean needUpdate = true;
	public String type = "Android";

	public UpdateInfo() {

	}

	public UpdateInfo(int version, String versionName, String updateUrl,
			String description) {
		this.version = version;
		this.versionName = versionName;
		this.updateUrl = updateUrl;
		this.description = description;

	}

}
