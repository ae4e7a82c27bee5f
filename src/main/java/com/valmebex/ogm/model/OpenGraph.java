/*
 * Card model handed between screens as a Parcelable and written to the database through its
 * accessors. Each of the nine String fields may be null. The parcel constructor and writeToParcel
 * must list the fields in the same order, or values land in the wrong fields.
 */
package com.valmebex.ogm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tarjeta Open Graph guardada en op/&lt;key&gt;; uid es el del dueño. Solo getters/setters de campos,
 * porque la base de datos la mapea por ellos.
 */
public class OpenGraph implements Parcelable {

    /**
     * Holds the push key of the card's database node once it is saved.
     */
    private String key;
    private String title;
    private String description;
    private String url;
    private String message;
    private String destinationUrl;
    private String image;
    private String shortUrl;
    private String uid; // uid del dueño

    /**
     * Lets the database create an instance before filling it through the setters.
     */
    public OpenGraph() {
    }

    /**
     * A new field has to be inserted at the same position here and in writeToParcel.
     */
    protected OpenGraph(Parcel in) {
        // Mismo orden que writeToParcel
        key = in.readString();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        message = in.readString();
        destinationUrl = in.readString();
        image = in.readString();
        shortUrl = in.readString();
        uid = in.readString();
    }

    /**
     * Lets Android rebuild cards from a parcel, such as one sent as an Intent extra, and create
     * typed arrays of them.
     */
    public static final Creator<OpenGraph> CREATOR = new Creator<OpenGraph>() {
        @Override
        public OpenGraph createFromParcel(Parcel in) {
            return new OpenGraph(in);
        }

        @Override
        public OpenGraph[] newArray(int size) {
            return new OpenGraph[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset fields survive the round
        // trip.
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(message);
        dest.writeString(destinationUrl);
        dest.writeString(image);
        dest.writeString(shortUrl);
        dest.writeString(uid);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
}
