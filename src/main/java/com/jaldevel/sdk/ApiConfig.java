package com.jaldevel.sdk;

/**
 * Process-wide SDK settings. The Jaldevel constructor sets publisherKey, appId, baseUrl and host;
 * ApiUrls copies baseUrl and assetUrl the first time it is used.
 */
final class ApiConfig {

    static String publisherKey;
    static String appId;
    /**
     * Base of every API URL; must end with a slash.
     */
    static String baseUrl;
    /**
     * Host of the data center chosen by the app id.
     */
    static String host;
    /**
     * Host the survey pages and their assets are loaded from. Only requests to this host keep the
     * "Android" JavaScript interface of the survey web view.
     */
    static String assetUrl = "www.survey-host.example";
}
