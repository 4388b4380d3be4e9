package com.fendetra.sunshine.dao;

/**
 * One wallpaper entry of the cached lists; this app's own entry has no id and no image.
 */
public class WallpaperInfoBean {
	/**
	 * The field names follow the JSON keys of the cached list, passed in this order by
	 * readWallpapers.
	 */
	private String id;
	private String name;
	private String image;
	private String apk;
	private String packname;
	private String version;
	private String versioncode;

	public WallpaperInfoBean(String id, String name, String image, String apk, String packname,
			String version, String versioncode) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.apk = apk;
		this.packname = packname;
		this.version = version;
		this.versioncode = versioncode;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return name;
	}

	public String getThumbUrl() {
		return image;
	}

	/**
	 * Null for this app's own entry, which ownWallpaper builds without an apk.
	 */
	public String getApkUrl() {
		return apk;
	}

	public String getPackageName() {
		return packname;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The version code, handed on in the download's second version slot.
	 */
	public String getFileSize() {
		return versioncode;
	}
}
