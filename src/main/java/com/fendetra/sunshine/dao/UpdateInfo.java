package com.fendetra.sunshine.dao;

/**
 * The newer version the update server offers.
 */
public class UpdateInfo {
	private String size;
	private String versionCode;
	private String fileUrl;

	public UpdateInfo(String size, String versionCode, String fileUrl) {
		this.size = size;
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
