package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.ui.address.EditAddressActivity;
import com.veldadex.mobimarketsim.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the address list in AddressManager, one map per address (the fields the screen copies
 * from address_list). Tag 0 is the choose mode (order and delivery screens): a row tap returns
 * that address with result code 1. Every mode can open a row in EditAddressActivity; the screen
 * reloads the list when the editor returns RESULT_OK.
 */
public class AddressAdapter2 extends BaseAdapter {

    private final Activity activity;
    private final List<Map<String, Object>> addresses;
    private final int pageTag;
    private final int chooseFirst;
    private final String selectedAddressId;

    public AddressAdapter2(Activity activity, List<Map<String, Object>> addresses, int pageTag, int chooseFirst, String selectedAddressId) {
        this.activity = activity;
        this.addresses = addresses;
        this.pageTag = pageTag;
        this.chooseFirst = chooseFirst;
        this.selectedAddressId = selectedAddressId == null ? "" : selectedAddressId;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_address_manager, parent, false);
        }
        final Map<String, Object> item = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_name)).setText(value(item, "true_name"));
        ((TextView) convertView.findViewById(R.id.tv_address_phone)).setText(value(item, "mob_phone"));
        ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(
                (value(item, "area_info") + " " + value(item, "town_info") + " " + value(item, "address")).trim());
        convertView.findViewById(R.id.tv_address_default)
                .setVisibility("1".equals(value(item, "is_default")) ? View.VISIBLE : View.GONE);
        // In choose mode the address the caller came with carries a check mark.
        boolean checked = chooseFirst == 1 && !TextUtils.isEmpty(selectedAddressId)
                && selectedAddressId.equals(value(item, "address_id"));
        convertView.findViewById(R.id.iv_address_checked).setVisibility(checked ? View.VISIBLE : View.GONE);

        ImageView editView = convertView.findViewById(R.id.iv_address_edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditAddressActivity.class);
                intent.putExtra(EditAddressActivity.EDIT_FROM_TYPE_KEY, EditAddressActivity.FROM_TYPE_EDIT);
                intent.putExtra(EditAddressActivity.ADDRESS_ID_KEY, value(item, "address_id"));
                intent.putExtra(EditAddressActivity.TRUE_NAME_KEY, value(item, "true_name"));
                intent.putExtra(EditAddressActivity.AREA_ID_KEY, value(item, "area_id"));
                intent.putExtra(EditAddressActivity.CITY_ID_KEY, value(item, "city_id"));
                intent.putExtra(EditAddressActivity.AREA_INFO_KEY, value(item, "area_info"));
                intent.putExtra(EditAddressActivity.AREA_INFO_U_KEY, value(item, "area_info_w"));
                intent.putExtra(EditAddressActivity.ADDRESS_KEY, value(item, "address"));
                intent.putExtra(EditAddressActivity.MOB_PHONE_KEY, value(item, "mob_phone"));
                intent.putExtra(EditAddressActivity.IS_DEFAULT_KEY, value(item, "is_default"));
                intent.putExtra(EditAddressActivity.TOWN_ID_KEY, value(item, "town_id"));
                intent.putExtra(EditAddressActivity.TOWN_INFO_KEY, value(item, "town_info"));
                activity.startActivityForResult(intent, 0);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageTag != 0) {
                    return;
                }
                activity.setResult(1, buildAddressIntent(item));
                activity.finish();
            }
        });
        return convertView;
    }

    /**
     * The result for leaving the list without a tap: the address the caller came with if it is
     * still listed, else the first row (the default address comes first), and address_id "-1"
     * when no address is left.
     */
    public Intent buildSelectedAddressIntent(String selectedAddressId) {
        if (addresses.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("address_id", "-1");
            return intent;
        }
        for (Map<String, Object> item : addresses) {
            if (TextUtils.equals(selectedAddressId, value(item, "address_id"))) {
                return buildAddressIntent(item);
            }
        }
        return buildAddressIntent(addresses.get(0));
    }

    /**
     * The extras the order screens read from the address list's result.
     */
    private static Intent buildAddressIntent(Map<String, Object> item) {
        Intent intent = new Intent();
        intent.putExtra("address_id", value(item, "address_id"));
        intent.putExtra("city_id", value(item, "city_id"));
        intent.putExtra("area_id", value(item, "area_id"));
        intent.putExtra("addrs_name", value(item, "true_name"));
        intent.putExtra("addrs_phone", value(item, "mob_phone"));
        intent.putExtra("addrs_info_w", value(item, "area_info_w"));
        intent.putExtra("addrs_info_han", value(item, "area_info"));
        intent.putExtra("addrs_info_detail", value(item, "address"));
        intent.putExtra("town_id", value(item, "town_id"));
        intent.putExtra("town_info", value(item, "town_info"));
        return intent;
    }

    private static String value(Map<String, Object> item, String key) {
        Object value = item.get(key);
        return value == null ? "" : value.toString();
    }
}
