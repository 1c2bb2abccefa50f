package com.app.unicaf.api;

/**
 * Settings of the servers the app talks to. The API itself is the string resource base_url.
 */
public class Constants {

    // Web content root (pages' relative links, blog posts and their media, events); no trailing slash
    public static final String base_url_non_api = "http://localhost:8089";
}
