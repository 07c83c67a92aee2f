/*
 * Drives a four-level region picker (province, city, district, street) shown as a list inside the
 * ChooseAddrs screen. The constructor loads the top level. Each tap stores the picked row's id and
 * names for the current level, requests that row's children, shows the path so far in the
 * activity, then moves level up by one. loadAreas replaces the list with the response and passes
 * it, with the level current at that moment, to the AreaListCallback. A pick at the street level,
 * or a district pick whose children come back empty, returns all chosen ids and names to the
 * activity as a RESULT_OK intent and finishes it.
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.ChooseAddrs;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAreaAdapter extends BaseAdapter {

    private Context context;

    /**
     * Each row map holds area_id, area_name and area_name_u, filled by loadAreas or supplied
     * through updateAreas.
     */
    private List<Map<String, String>> areas = new ArrayList<>(0);
    /**
     * Depth being picked: 0 province, 1 city, 2 district, 3 street; raised by one after every tap
     * and overwritten by updateAreas.
     */
    private int level;

    private String provinceId;
    private String cityId;
    private String areaId;
    private String townId;

    private String provinceName;
    private String cityName;
    private String areaName;
    private String townName;

    /**
     * Second names of each picked level, read from area_name_u; joined with spaces for display and
     * with commas for the third argument of showSelectedArea.
     */
    private String provinceNameU;
    private String cityNameU;
    private String areaNameU;
    private String townNameU;

    private AreaListCallback callback;

    /**
     * setOnAreaChangeListener must be called before the first non-empty response arrives, because
     * loadAreas starts here and its success path calls callback without a null check.
     */
    public AddressAreaAdapter(Context context, int level) {
        this.context = context;
        this.level = level;
        // An empty parent id is what requests the first level.
        loadAreas("");
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry their data in the view tag set in getView, so getItem and getItemId are not
        // used to find the picked area.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_addr, null);
        }
        TextView txtArea = convertView.findViewById(R.id.txt_area);
        TextView txtAreaU = convertView.findViewById(R.id.txt_area_u);
        Map<String, String> map = areas.get(position);
        txtArea.setText(map.get("area_name"));
        // optString yields "" when the response lacks area_name_w, so such rows show only the
        // first name.
        if (!TextUtils.isEmpty(map.get("area_name_u"))) {
            txtAreaU.setVisibility(View.VISIBLE);
            txtAreaU.setText(map.get("area_name_u"));
        } else {
            txtAreaU.setVisibility(View.GONE);
        }
        // The click listener reads the map back from the tag, so a recycled view always acts on
        // the row it currently shows.
        convertView.setTag(map);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a ChooseAddrs, or this cast fails on the first tap.
                ChooseAddrs activity = (ChooseAddrs) context;
                Map<String, String> map = (Map<String, String>) v.getTag();
                switch (level) {
                    // 选择省
                    case 0:
                        provinceId = map.get("area_id");
                        provinceName = map.get("area_name");
                        provinceNameU = map.get("area_name_u");
                        loadAreas(provinceId);
                        // At this level the comma-joined form is just the single province name, so
                        // the same value is passed twice.
                        activity.showSelectedArea(provinceName, provinceNameU, provinceNameU);
                        break;
                    // 选择市
                    case 1:
                        cityId = map.get("area_id");
                        cityName = map.get("area_name");
                        cityNameU = map.get("area_name_u");
                        loadAreas(map.get("area_id"));
                        // With province "A" and city "B", the activity gets "A B" as the display
                        // text and "A,B" in the third argument.
                        activity.showSelectedArea(provinceName + " " + cityName,
                                provinceNameU + " " + cityNameU,
                                provinceNameU + "," + cityNameU);
                        break;
                    // 选择区
                    case 2:
                        areaId = map.get("area_id");
                        areaName = map.get("area_name");
                        areaNameU = map.get("area_name_u");
                        loadAreas(areaId);
                        activity.showSelectedArea(provinceName + " " + cityName + " " + areaName,
                                provinceNameU + " " + cityNameU + " " + areaNameU,
                                provinceNameU + "," + cityNameU + "," + areaNameU);
                        break;
                    // 选择街道
                    case 3:
                        townId = map.get("area_id");
                        townName = map.get("area_name");
                        townNameU = map.get("area_name_u");
                        // The street level is the last one: no further request is made and the
                        // picked path goes back to the caller.
                        Intent intent = new Intent();
                        intent.putExtra("area_id", areaId);
                        intent.putExtra("city_id", cityId);
                        intent.putExtra("province_id", provinceId);
                        intent.putExtra("town_id", townId);
                        intent.putExtra("town_info", townName);
                        intent.putExtra("town_info_u", townNameU);
                        // The area path holds province, city and district only; the street name
                        // travels separately in town_info.
                        intent.putExtra("area_info", provinceName + " " + cityName + " " + areaName);
                        intent.putExtra("area_info_u", provinceNameU + " " + cityNameU + " " + areaNameU);
                        ((ChooseAddrs) context).setResult(Activity.RESULT_OK, intent);
                        ((ChooseAddrs) context).finish();
                        break;
                    default:
                        break;
                }
                // Runs after every tap, including the street pick. The empty-list check in
                // loadAreas relies on it: after a district pick, level is already 3 when the
                // response arrives.
                level++;
            }
        });
        return convertView;
    }

    private void loadAreas(String parentId) {
        // The progress dialog is dismissed in both callbacks below.
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context.getApplicationContext()).getUserKey());
        params.put("area_id", parentId);
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_address&bz_func=area_list", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showText(context.getResources().getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject object) {
                DialogUtils.dismissDialog();
                // Only 706001 counts as success; any other code shows the server's status_desc and
                // leaves the list unchanged.
                if (object.optString("status_code").equals("706001")) {
                    JSONArray arr = object.optJSONObject("datas").optJSONArray("area_list");
                    // An empty or missing list leaves the current rows on screen; only after a
                    // district pick does it end the selection.
                    if (arr == null || arr.length() <= 0) {
                        // 没有下一级区域时直接返回已选地址
                        if (level == 3) {
                            // A district with no streets returns empty town id and name.
                            townId = "";
                            townName = "";
                            Intent intent = new Intent();
                            intent.putExtra("area_id", areaId);
                            intent.putExtra("city_id", cityId);
                            intent.putExtra("province_id", provinceId);
                            intent.putExtra("town_id", townId);
                            intent.putExtra("town_info", townName);
                            intent.putExtra("town_info_u", townNameU);
                            intent.putExtra("area_info", provinceName + " " + cityName + " " + areaName);
                            intent.putExtra("area_info_u", provinceNameU + " " + cityNameU + " " + areaNameU);

                            ((ChooseAddrs) context).setResult(Activity.RESULT_OK, intent);
                            ((ChooseAddrs) context).finish();
                            level++;
                        }
                    } else {
                        // A fresh list is built rather than the old one being cleared, so a list
                        // handed out earlier through onAreasLoaded stays intact.
                        areas = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            Map<String, String> area = new HashMap<>();
                            area.put("area_id", arr.optJSONObject(i).optString("area_id"));
                            area.put("area_name", arr.optJSONObject(i).optString("area_name"));
                            // The server's area_name_w is stored under area_name_u, the key
                            // getView and the tap handler read.
                            area.put("area_name_u", arr.optJSONObject(i).optString("area_name_w"));
                            areas.add(area);
                        }
                        notifyDataSetChanged();
                        // level is the depth the new rows belong to, as already raised by the tap
                        // handler.
                        callback.onAreasLoaded(areas, level);
                    }
                } else {
                    TipToast.getInstance(context).showText(object.optString("status_desc"));
                }
            }
        });
    }

    /**
     * Puts back a list and level from outside, such as one earlier passed to onAreasLoaded. A null
     * list changes nothing. Selected ids and names are kept, and later taps overwrite only the
     * level they pick.
     */
    public void updateAreas(List<Map<String, String>> areas, int level) {
        if (areas == null) {
            return;
        }
        this.level = level;
        this.areas = areas;
        notifyDataSetChanged();
    }

    public void setOnAreaChangeListener(AreaListCallback callback) {
        this.callback = callback;
    }

    /**
     * Notified after each successful non-empty load with the new rows and their depth.
     */
    public interface AreaListCallback {
        void onAreasLoaded(List<Map<String, String>> areas, int level);
    }
}
