package com.fendetra.sunshine.helper;

/**
 * 파일의 URL을 잘게 꼬질 수 있을 메소드들입니다.
 */
public class PathUtils {

	/**
	 * '/'를 포함하지 않는 실제 파일명: http://localhost/image/253523.jpg 일때 253523.jpg를 돌려줍니다.
	 */
	public static String fileNameOf(String url) {
		if (url == null) {
			return null;
		}
		// With no '/', lastIndexOf gives -1 and the whole trimmed string is returned.
		int i = url.lastIndexOf("/");

		if (i >= url.length()) {
			return null;
		}
		return url.substring(i + 1).trim();
	}

	/**
	 * '_' 이후에 붙는 숫자열을 돌려줍니다: aer_0023534 일때 0023534를 돌려줄것입니다.
	 */
	public static String idAfterUnderscore(String url) {
		if (url == null) {
			return null;
		}
		// With no '_' the whole trimmed string is returned.
		int i = url.lastIndexOf("_");

		if (i >= url.length()) {
			return null;
		}
		return url.substring(i + 1).trim();
	}

	/**
	 * 맨마지막의 '.' 부터 전부 끊어버린 문자열을 돌려줍니다. identifier.xxxxxxxxx일때
	 * identifier만 돌려줄 것 입니다.
	 */
	public static String stripExtension(String url) {
		if (url == null) {
			return null;
		}
		// A leading dot, as in ".jpg", yields an empty string.
		int i = url.lastIndexOf(".");
		if (i >= 0) {
			if (i < url.length()) {
				return url.substring(0, i).trim();
			} else {
				return null;
			}
		} else {
			return url;
		}

	}
}
