/*
 * Declares the recent-video history: insert one or many, ids newest first, count, and delete one
 * or several by id.
 */
package com.rentenia.backend.database.room.dao;

import com.rentenia.backend.database.room.entity.SearchHistory;

import java.util.List;

public interface RecentDao {
    void insert(SearchHistory searchHistory);

    List<String> getIds();

    void deleteById(String id);

    void insertAll(List<SearchHistory> searchHistories);

    int count();

    void deleteByIds(List<String> ids);
}
