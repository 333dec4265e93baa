/*
 * Builds the SDK's endpoint URLs by appending fixed paths to the base and asset URLs taken from
 * ApiConfig.
 */
package com.jaldevel.sdk;

/**
 * This class defines all important URLs.
 */
interface ApiUrls {

    String baseUrl = "" + ApiConfig.baseUrl;
    String assetUrl = "" + ApiConfig.assetUrl;
    String locationUrl = baseUrl + "apis/getLocationUrl.php";
    String surveysUrl = baseUrl + "surveys/";
    String apiUrl = baseUrl + "apis/api.php";
    String keyUrl = baseUrl + "apis/key.php";

}
