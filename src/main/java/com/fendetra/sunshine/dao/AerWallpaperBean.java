package com.fendetra.sunshine.dao;

/**
 * One aer item of the cached "acer" list.
 */
public class AerWallpaperBean {
	/**
	 * The field names follow the JSON keys of the acer list, passed in this order by loadItems.
	 */
	private String id;
	private String name;
	private String type;
	private String url;
	private String packname;
	private String image;

	public AerWallpaperBean(String id, String name, String type, String url, String packname,
			String image) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.url = url;
		this.packname = packname;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return name;
	}

	public String getThumbUrl() {
		return image;
	}

	/**
	 * The "url" key holds the package's download address; downloadItem takes the file name from
	 * it.
	 */
	public String getApkUrl() {
		return url;
	}

	public String getPackageName() {
		return packname;
	}

	/**
	 * The type, handed on as the download's type, which saves the file under download/aer.
	 */
	public String getResourceUrl() {
		return type;
	}
}
