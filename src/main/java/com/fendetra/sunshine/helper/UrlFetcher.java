/*
 * Downloads the body at a URL as UTF-8 text and returns it. Lines are joined without their line
 * breaks, so "a\nb" comes back as "ab"; any failure is printed and whatever was read so far,
 * possibly an empty string, is returned.
 */
package com.fendetra.sunshine.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher {

    public static String fetchText(String urlStr) {
        BufferedReader br = null;
        StringBuffer content = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                } else {
                    content.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    // Closing the reader in finally runs on both success and failure.
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }
}
