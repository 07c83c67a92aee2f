/*
 * Shows a first-run guide of five drawable images in a ViewPager, then opens Main. Either the
 * go-next button or, once the last page is selected, a tap on that page's image clears the
 * first-run flag in AppPrefs, starts Main and finishes this activity so that going back does not
 * return to the guide.
 */
package com.veldadex.mobimarketsim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ProductImagePagerAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;

public class Launcher extends Activity {
	
	/**
	 * Array order sets page order, and its last index (4 here) is the page that gets the exit tap.
	 */
	private int[] guideImages = new int[] {
			R.drawable.launcher01,
			R.drawable.launcher02,
			R.drawable.launcher03,
			R.drawable.launcher04,
			R.drawable.launcher05,
		};
	
	private ViewPager viewPager;
	private ProductImagePagerAdapter adapter;
	
	private ImageView nextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_launcher);
		viewPager = findViewById(R.id.viewpager);
		nextButton = findViewById(R.id.go_next);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before Main starts.
				AppPrefs.getInstance(Launcher.this).setFirst(false);
				Intent intent = new Intent();
				intent.setClass(Launcher.this, Main.class);
				Launcher.this.startActivity(intent);
				Launcher.this.finish();
			}
		});
		
		initAdapter();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tapping the last guide page also leaves the guide
				if (position==guideImages.length-1) {
					// This runs on every selection of the last page, and each call replaces the
					// image's previous listener.
					adapter.getImageView(position).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppPrefs.getInstance(Launcher.this).setFirst(false);
							Intent intent = new Intent();
							intent.setClass(Launcher.this, Main.class);
							Launcher.this.startActivity(intent);
							Launcher.this.finish();
						}
					});
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	private void initAdapter() {
		// viewPager must already be found, and adapter must be set before onPageSelected reads it.
		adapter = new ProductImagePagerAdapter(this, guideImages);
		viewPager.setAdapter(adapter);
	}
}
