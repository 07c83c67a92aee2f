/*
 * Carries a query string in a public field assigned by the constructor, so it can hold null.
 */
package com.veldadex.mobimarketsim.event;

public class QueryHolder {

    public String query = "";

    public QueryHolder(String query) {
        this.query = query;
    }
}
