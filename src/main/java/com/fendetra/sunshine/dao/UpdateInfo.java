package com.fendetra.sunshine.dao;

/**
 * The newer version the update server offers.
 */
public class UpdateInfo {
	/**
	 * Held as the string the server sent; nothing here checks that it is numeric.
	 */
	private String versionCode;
	private String fileUrl;

	/**
	 * The size is given by the server but read by nothing, so it is not kept.
	 */
	public UpdateInfo(String size, String versionCode, String fileUrl) {
		this.versionCode = versionCode;
		this.fileUrl = fileUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
