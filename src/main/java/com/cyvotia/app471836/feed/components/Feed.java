/*
 * Holds one parsed feed: its metadata is stored by ORMLite in the table "Feed", while the entries
 * list and a url lookup map live only in memory. addItem appends to the list and indexes each
 * entry with a non-empty url, and findByUrl reads that index. setEntries replaces the list without
 * touching the index.
 */
package com.cyvotia.app471836.feed.components;

import com.cyvotia.app471836.orm.IEntity;
import com.cyvotia.app471836.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {

    /**
     * The database key is this generated id, while getIdentifier returns url instead.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    private List<Entity> entries;

    private Map<String, Entity> idMap;

    @DatabaseField
    private String title;

    @DatabaseField
    private java.util.Date publicationDate;

    @DatabaseField
    private String url;

    @DatabaseField
    private String feedId;

    @DatabaseField
    private String baseUrl;

    @DatabaseField(canBeNull = false)
    private int status = STATUS_NEW;

    @DatabaseField
    private Date lastUpdated;

    public Feed() { }

    @Override
    public String getIdentifier() {
        return this.url;
    }

    public final List<Entity> getEntries() {
        return this.entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final java.util.Date getPublicationDate() {
        return this.publicationDate;
    }

    public final void setPublicationDate(java.util.Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String uri) {
        this.url = uri;
    }

    public final Integer getId() {
        return this.id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getFeedId() {
        return this.feedId;
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final void setBaseUrl(String link) {
        this.baseUrl = link;
    }

    public final java.util.Date getLastUpdated() {
        return this.lastUpdated;
    }

    public final void setLastUpdated(java.util.Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Returns null when there are no entries or the index is past the end, e.g. size 3 and index
     * 3; a negative index passes the size check and makes List.get throw.
     */
    public final Entity get(int index) {
        return this.entries != null && this.entries.size() > index ? this.entries.get(index) : null;
    }

    public final Entity findByUrl(String url) {
        return this.idMap != null ? this.idMap.get(url) : null;
    }

    /**
     * Synchronized only against other addItem calls; the getters are not. With a duplicate url
     * both items stay in the list but the map keeps the later one, so findByUrl returns it.
     */
    public synchronized void addItem(Entity rssItem) {
        if (this.entries == null) {
            this.entries = new LinkedList<Entity>();
        }
        this.entries.add(rssItem);

        if (!StringUtils.isEmpty(rssItem.getUrl())) {
            //Build up Identifier Map
            if (this.idMap == null) {
                // TreeMap keeps keys in sorted order, while the list keeps insertion order.
                this.idMap = new TreeMap<String, Entity>();
            }
            this.idMap.put(rssItem.getUrl(), rssItem);
        }
    }

}
