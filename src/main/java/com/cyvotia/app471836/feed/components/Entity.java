/*
 * Persistent record for one feed item, mapped by ORMLite to the table "Entity" with url as primary
 * key. Every field is a plain column read and written through getters and setters with no checks
 * or conversion, so callers decide what each value holds. getIdentifier returns the same url,
 * tying the IEntity key to the database key.
 */
package com.cyvotia.app471836.feed.components;

import com.cyvotia.app471836.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {

    /**
     * With id = true ORMLite does not generate the key, so url must be set before the record is
     * created, and records with the same url share one row.
     */
    @DatabaseField(id = true)
    private String url = null;

    /**
     * Kept separately from url; nothing here ties the two together.
     */
    @DatabaseField
    private String link = null;

    @DatabaseField
    private String title = null;

    @DatabaseField
    private String content = null;

    @DatabaseField
    private String summary = null;

    @DatabaseField
    private String thumbnailUrl = null;

    @DatabaseField
    private String imageUrl = null;

    @DatabaseField
    private String category = null;

    /**
     * Stored as a Date column, like dateModified and dateCreated; all three stay null until set.
     */
    @DatabaseField
    private java.util.Date pubdate = null;


    @DatabaseField
    private String playableAudioUrl = null;

    @DatabaseField
    private String playableVideoUrl = null;

    @DatabaseField
    private String playableMediaType = null;

    /**
     * Coordinates are kept as strings, so no numeric parsing or range check happens in this class.
     */
    @DatabaseField
    private String geoPointLat = null;

    @DatabaseField
    private String geoPointLong = null;

    @DatabaseField
    private String authorName;

    /**
     * Non-null column that starts at the inherited STATUS_NEW; setStatus accepts any int without
     * checking it against defined status values.
     */
    @DatabaseField(canBeNull = false)
    private int status = STATUS_NEW;

    /**
     * Neither timestamp is filled in by this class; callers must set them.
     */
    @DatabaseField
    private Date dateModified;

    @DatabaseField
    private Date dateCreated;

    /**
     * No-argument constructor that ORMLite uses to build instances when reading rows.
     */
    public Entity() { }

    /**
     * Returns the primary key, so it is null until setUrl is called.
     */
    @Override
    public String getIdentifier() {
        return this.url;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnail) {
        this.thumbnailUrl = thumbnail;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String image) {
        this.imageUrl = image;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Changing url changes both the primary key and the identifier, so later ORMLite updates
     * target the row with the new url.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final java.util.Date getPubdate() {
        return this.pubdate;
    }

    public final void setPubdate(java.util.Date pubdate) {
        this.pubdate = pubdate;
    }

    public final String getPlayableAudioUrl() {
        return this.playableAudioUrl;
    }

    public final void setPlayableAudioUrl(String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getPlayableMediaType() {
        return playableMediaType;
    }

    public final void setPlayableMediaType(String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    public final String getGeoPointLat() {
        return this.geoPointLat;
    }

    public final void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return this.geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getLink() {
        return this.link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final Date getDateModified() {
        return dateModified;
    }

    public final void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public final Date getDateCreated() {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}
