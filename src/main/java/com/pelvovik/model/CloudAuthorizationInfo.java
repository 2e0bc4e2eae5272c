/*
 * Carries an artist name plus titles and links for a home page and an authorization page of a
 * cloud music item. It is Parcelable so it can pass between Android components. The fields are set
 * only in the two constructors and read through getters.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云音乐授权信息
 */
public class CloudAuthorizationInfo implements Parcelable {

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

    protected CloudAuthorizationInfo(Parcel in) {
        // Must read in the order writeToParcel writes: artist, homeTitle, homeUrl,
        // authorizationTitle, authorizationUrl. All five are strings, so a swapped pair would
        // throw no error and would quietly exchange the two values.
        artist = in.readString();
        homeTitle = in.readString();
        homeUrl = in.readString();
        authorizationTitle = in.readString();
        authorizationUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(homeTitle);
        dest.writeString(homeUrl);
        dest.writeString(authorizationTitle);
        dest.writeString(authorizationUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<CloudAuthorizationInfo> CREATOR = new Creator<CloudAuthorizationInfo>() {
        @Override
        public CloudAuthorizationInfo createFromParcel(Parcel in) {
            // Parcel calls this to rebuild an instance through the protected constructor.
            return new CloudAuthorizationInfo(in);
        }

        @Override
        public CloudAuthorizationInfo[] newArray(int size) {
            // The array factory that Parcelable.Creator requires.
            return new CloudAuthorizationInfo[size];
        }
    };
}
