/*
 * Implements ListSource with fixed empty answers: parseList and buildUrl return null, hasMore
 * returns false, parseTotal returns 0, and each lifecycle callback does nothing, so it reports no
 * list, no further pages and no request address.
 */
package com.veldadex.mobimarketsim.utils.listloader;

import org.json.JSONArray;
import org.json.JSONObject;

public class NullPageDataSource implements ListSource {
    @Override
    public JSONArray parseList(JSONObject data) {
        return null;
    }

    @Override
    public boolean hasMore(JSONObject data) {
        return false;
    }

    @Override
    public String buildUrl(int page, int pageSize) {
        return null;
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public int parseTotal(JSONObject jsonObject) {
        return 0;
    }
}
