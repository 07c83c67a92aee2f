package com.veldadex.mobimarketsim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A goods page opened the way the app's screens open it, once it shows the goods' name. A goods with reviews has a
 * barrage that animates without end: its tests pause ShadowChoreographer first, so frames run only as Await advances the clock.
 */
public final class GoodsPage {
    private GoodsPage() {
    }

    public static GoodsDetailActivity open(String goodsId, String name) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GoodsDetailActivity.start(app, goodsId, null);
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Laid out as a device lays out a new window, before the goods arrive (the barrage measures its width).
        Views.find(page.getWindow().getDecorView(), v -> false);
        TextView shown = page.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> name.contentEquals(shown.getText()));
        return page;
    }

    /**
     * In the spec chooser that is showing, a finger on the spec once it is laid out and the chooser's requests (its specs, its
     * goods' vouchers) are answered; returns the chooser once it reads the pick. A later vouchers answer changes the chooser's
     * texts, and its window lays out again at its own size, where Robolectric's small screen leaves the spec list no height:
     * the tapped row leaves the window and its click is dropped.
     */
    public static View chooseSpec(String spec) throws InterruptedException {
        Await.until(() -> StandInApp.answered() && ShadowDialog.getLatestDialog() != null && Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> Views.text(spec).test(v) && v.isShown() && v.getWidth() > 0) != null);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Views.tap(Views.find(chooser, Views.text(spec)));
        Await.until(() -> String.valueOf(((TextView) chooser.findViewById(R.id.tvSelectSpecDes)).getText()).contains(spec));
        return chooser;
    }
}
