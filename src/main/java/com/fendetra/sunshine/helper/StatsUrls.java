/*
 * Sends statistics reports as HTTP GET requests through UrlFetcher.fetchText and returns its
 * result. Three methods report on an item by user, item id and type; two report on a picture by
 * user and picture id.
 */
package com.fendetra.sunshine.helper;

public class StatsUrls {

    public static String reportAerDownload(String userId, String aerId, String type) {
        // Parameters are joined into the query exactly as given, with no escaping, so values must
        // hold only URL-safe characters.
        String url = "http://cp.stats.example/api/zhuti_aer_download.php?userid=" + userId + "&bdid=" + aerId + "&type=" + type;
        return UrlFetcher.fetchText(url);

    }

    public static String reportAerInstall(String userId, String aerId, String type) {
        String url = "http://cp.stats.example/api/zhuti_aer_install.php?userid=" + userId + "&bdid=" + aerId + "&type=" + type;
        return UrlFetcher.fetchText(url);

    }

    public static String reportAerShow(String userId, String aerId, String type) {

        String url = "http://cp.stats.example/api/zhuti_aer_show.php?userid=" + userId + "&bdid=" + aerId + "&type=" + type;
        return UrlFetcher.fetchText(url);

    }

    public static String reportPictureInstall(String userId, String pictureId) {
        String url = "http://cp.stats.example/api/zhuti_picture_install.php?userid=" + userId + "&pid=" + pictureId;

        return UrlFetcher.fetchText(url);
    }

    public static String reportPictureDownload(String userId, String pictureId) {
        String url = "http://cp.stats.example/api/zhuti_picture_download.php?userid=" + userId + "&pid=" + pictureId;

        return UrlFetcher.fetchText(url);
    }
}
