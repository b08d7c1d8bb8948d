/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: the base of search results. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
