package com.veldadex.mobimarketsim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;

import org.robolectric.Robolectric;

/** Opens screens the way a tapped link does. */
public final class Links {
    private Links() {
    }

    /** JumpRouter starts the link from a plain host page; the screen is built from the intent it started. */
    public static <T extends Activity> T open(Class<T> screen, JumpConfig link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(host, link);
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
