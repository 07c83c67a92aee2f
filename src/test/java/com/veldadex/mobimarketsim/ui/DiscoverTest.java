package com.veldadex.mobimarketsim.ui;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;

import android.view.View;

import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discover tab shows the stand-in's article categories as tabs and the first category's articles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class DiscoverTest {

    @Test
    public void theDiscoverTabShowsItsCategoriesAndTheFirstCategorysArticles() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(2).performClick();
        View root = main.getWindow().getDecorView();
        Await.until(() -> find(root, text("Tips")) != null && find(root, text("Reviews")) != null);
        Await.until(() -> find(root, text("Water at 80 degrees, two minutes, small cups.")) != null);
    }
}
