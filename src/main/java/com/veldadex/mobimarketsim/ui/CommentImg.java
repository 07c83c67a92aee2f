/*
 * Full-screen gallery for one comment: it reads a map of image URLs and the comment text from the
 * intent. The images appear in a ViewPager through ImageSlidePagerAdapter, and a "current/total"
 * counter in two text views follows the pager.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ImageSlidePagerAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;

import java.util.Map;

public class CommentImg extends BaseActivity {
    private ViewPager viewPager;
    private Map<Integer,String> imageUrls;
    private TextView nowPage;
    private TextView allPage;
    /**
     * Prefixes the total with a slash, so four images show "1" beside "/4".
     */
    private String formatStr = "/%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_comment_img);
        // The "imgUrl" extra is required, because its size is read directly below.
        imageUrls = (Map<Integer, String>)getIntent().getSerializableExtra("imgUrl") ;

        ((TextView)findViewById(R.id.comment)).setText(getIntent().getStringExtra("comment"));
        viewPager = findViewById(R.id.comment_img_viewpager);
        nowPage = findViewById(R.id.now_page);
        allPage = findViewById(R.id.all_page);
        nowPage.setText("1");
        allPage.setText(String.format(formatStr,imageUrls.size()));

        ImageSlidePagerAdapter imageSlidePagerAdapter = new ImageSlidePagerAdapter(this,imageUrls);
        viewPager.setAdapter(imageSlidePagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at zero but the counter starts at one, so position 0 shows
                // "1".
                nowPage.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
