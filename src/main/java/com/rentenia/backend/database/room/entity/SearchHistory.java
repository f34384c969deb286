package com.rentenia.backend.database.room.entity;

import java.util.Date;

public class SearchHistory {

    private final String query;

    private Date date;

    /**
     * Stamps the query with the time this object is created.
     */
    public SearchHistory(String query) {
        this.query = query;
        this.date = new Date();
    }

    public SearchHistory(String query, Date date) {
        this.query = query;
        this.date = date;
    }

    public String getQuery() {
        return query;
    }

    public Date getDate() {
        return date;
    }
}
