package com.veldadex.mobimarketsim.utils.listloader;

import java.util.Map;

/**
 * 附带请求参数键值对的列表数据源
 */
public interface ParamListSource extends ListSource {
    /**
     * Request key-value pairs. This is the only addition to ListSource. Not named getParams, which
     * an Activity already has from ContextWrapper with another return type.
     */
    Map<String, String> getRequestParams();
}
