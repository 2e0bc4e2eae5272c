package com.pelvovik.model;

/**
 * 云音乐授权信息
 */
public class CloudAuthorizationInfo {

    private String artist;
    private String homeTitle;
    private String homeUrl;
    private String authorizationTitle;
    private String authorizationUrl;

    public CloudAuthorizationInfo(String artist, String homeTitle, String homeUrl,
                                  String authorizationTitle, String authorizationUrl) {
        this.artist = artist;
        this.homeTitle = homeTitle;
        this.homeUrl = homeUrl;
        this.authorizationTitle = authorizationTitle;
        this.authorizationUrl = authorizationUrl;
    }

    public String getArtist() {
        return artist;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getAuthorizationTitle() {
        return authorizationTitle;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }
}
