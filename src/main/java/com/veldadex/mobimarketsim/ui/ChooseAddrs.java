/*
 * Lets the user pick a region step by step, where level 0 is province, 1 city, 2 area and 3
 * street. The adapter loads each level and reports it through the callback, which stores the list
 * in levelListMap and updates the title and back icon. Going back lowers the level, reloads the
 * stored list and trims the shown path to match. areaView holds the chosen names separated by
 * spaces, and areaSubView's hint holds a comma-separated second form of the path, both set by
 * showSelectedArea.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.AddressAreaAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAddrs extends BaseActivity {
    private ListView addrListView;
    private AddressAreaAdapter addrAdapter;
    /**
     * The current depth, set from the adapter callback and lowered in onBackPressed.
     */
    private int level = 0;
    private TextView titleView;
    private ImageView backImage;
    private TextView areaView;
    private TextView areaSubView;
    private Map<Integer, List<Map<String, String>>> levelListMap;//每一级对应的地区列表

    @Override
    public void onBackPressed(){
        // At level 0 back closes the screen; at any deeper level it only steps up one level.
        if (level == 0) {
            super.onBackPressed();
        }else {
            level--;
            //查找上一级地区
            addrAdapter.updateAreas(levelListMap.get(level),level);
            String area = areaView.getText().toString();
            String areaCode = null;
            if (!TextUtils.isEmpty(areaSubView.getHint())) {
                areaCode = areaSubView.getHint().toString();
            }
            // Relies on the shown text holding one space-separated name per chosen level, because
            // the branches below index into it.
            String[] areas = area.split(" ");
            String[] areaSubs = null;
            if (!TextUtils.isEmpty(areaCode)){
                areaSubs = areaCode.split(",");
            }
            if (level == 0) {
                // Returning to the top restores the fixed prompt texts in place of a chosen path.
                areaView.setText("所在地区");
                areaSubView.setText("تۇرۇشلۇق ئورۇن");
                titleView.setText(getResources().getString(R.string.province_name));
                backImage.setImageResource(R.drawable.login_sign_out);
            }else if (level == 1) {
                // Keeps only the first chosen name; for example "A B C" becomes "A" when going
                // back to level 1.
                areaView.setText(""+areas[0]);
                if (areaSubs != null){
                    // The second line is rebuilt from the hint, which is not changed here, so
                    // later back steps still split the full comma list; hint "x,y,z" gives "x"
                    // here and "x y" at level 2.
                    areaSubView.setText(""+areaSubs[0]);
                }
                titleView.setText(getResources().getString(R.string.addr_city));
                backImage.setImageResource(R.drawable.go_back);
            }else if (level == 2) {
                areaView.setText(areas[0]+" "+areas[1]);
                if (areaSubs != null){
                    areaSubView.setText(areaSubs[0]+" "+areaSubs[1]);
                }
                titleView.setText(getResources().getString(R.string.addr_area));
                backImage.setImageResource(R.drawable.go_back);
            }else if (level == 3) {
                // At level 3 the shown path is left unchanged, and only the title and icon are
                // updated.
                titleView.setText(getResources().getString(R.string.addr_street));
                backImage.setImageResource(R.drawable.go_back);
            }
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.ui_choose_addr);

        backImage = findViewById(R.id.btn_2);
        backImage.setImageResource(R.drawable.login_sign_out);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = findViewById(com.sdk.R.id.title);
        titleView.setText(getResources().getString(R.string.province_name));

        areaView = findViewById(R.id.area_choose);
        areaSubView = findViewById(R.id.area_choose_u);
        addrListView = findViewById(R.id.list_addr_choose);

        levelListMap = new HashMap<>();
        // The adapter starts at level 0; each list it loads is cached by level before the current
        // level is updated.
        addrAdapter = new AddressAreaAdapter(this, level);
        addrAdapter.setOnAreaChangeListener(new AddressAreaAdapter.AreaListCallback() {
            @Override
            public void onAreasLoaded(List<Map<String, String>> areas, int level) {
                levelListMap.put(level, areas);
                ChooseAddrs.this.level = level;

                if (level == 0) {
                    titleView.setText(getResources().getString(R.string.province_name));
                    backImage.setImageResource(R.drawable.login_sign_out);
                } else if (level == 1) {
                    titleView.setText(getResources().getString(R.string.addr_city));
                    backImage.setImageResource(R.drawable.go_back);
                } else if (level == 2) {
                    titleView.setText(getResources().getString(R.string.addr_area));
                    backImage.setImageResource(R.drawable.go_back);
                }else if (level == 3) {
                    titleView.setText(getResources().getString(R.string.addr_street));
                    backImage.setImageResource(R.drawable.go_back);
                }
            }
        });
        addrListView.setAdapter(addrAdapter);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(2131234266));
    }

    /**
     * Posts the update to the UI thread, so it can be called from a background callback.
     */
    public void showSelectedArea(final String area, final String areaSub, final String areaSubHint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    areaView.setText(""+area);
                    // A blank second line is hidden rather than set; its text and hint keep their
                    // previous values.
                    if (TextUtils.isEmpty(areaSub.trim())){
                        areaSubView.setVisibility(View.GONE);
                    }else {
                        areaSubView.setText(""+areaSub);
                        areaSubView.setHint(areaSubHint);
                        areaSubView.setVisibility(View.VISIBLE);
                    }
            }
        });
    }
}
