/*
 * Shows the images passed in the "imgUrl" Map<Integer, String> extra in a swipeable pager, opening
 * at the "pos" extra. A current-page label and a "/total" label track the position, and the close
 * button finishes the screen.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ImagePagerAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;

import java.util.Map;

public class GoodsInfoImg extends BaseActivity {

    private ImageView closeButton;
    private ViewPager viewPager;

    private Map<Integer, String> imageUrls;

    private TextView nowPageText;
    private TextView allPageText;
    /**
     * Prefixes the total with a slash; 5 images render as "/5" beside the current page number.
     */
    private String pageFormat = "/%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_goodsinfo_img);
        imageUrls = (Map<Integer, String>) getIntent().getSerializableExtra("imgUrl");
        viewPager = findViewById(R.id.comment_img_viewpager);
        nowPageText = findViewById(R.id.now_page);
        allPageText = findViewById(R.id.all_page);
        closeButton = findViewById(R.id.iv_close);
        int pos = getIntent().getIntExtra("pos", 0);
        // pos is zero-based and the label is one-based, so pos 2 shows "3".
        nowPageText.setText(pos + 1 + "");
        allPageText.setText(String.format(pageFormat, imageUrls.size()));
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the starting page exists when it is selected.
        viewPager.setCurrentItem(pos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the one-based label in step with each swipe.
                nowPageText.setText(position + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
