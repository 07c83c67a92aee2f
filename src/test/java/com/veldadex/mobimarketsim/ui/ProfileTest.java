package com.veldadex.mobimarketsim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.ScrollTouchListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A member opens the profile from the personal tab and changes the nickname; the stand-in keeps it and the profile shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ProfileTest {

    @Test
    public void aChangedNicknameIsKeptAndShown() throws Exception {
        Member.logIn("13800138402", "secret402");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        Await.until(() -> main.findViewById(R.id.tvNickName) != null
                && "User 8402".contentEquals(((TextView) main.findViewById(R.id.tvNickName)).getText()));
        main.findViewById(R.id.tvNickName).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        PersonalInfoNewAty profile = Robolectric.buildActivity(PersonalInfoNewAty.class, open).setup().get();
        TextView nick = profile.findViewById(R.id.txt_personal_nick_name);
        Await.until(() -> "User 8402".contentEquals(nick.getText()));

        // The user taps the nickname where it is shown: the row that holds it takes the tap.
        Views.tap(Views.find(profile.getWindow().getDecorView(), Views.text("User 8402")));
        Intent edit = shadowOf(profile).getNextStartedActivity();
        ModifyUserInfoAty editor = Robolectric.buildActivity(ModifyUserInfoAty.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_input_info)).setText("Nova Reed");
        editor.findViewById(R.id.btn_submit).performClick();
        Await.until(editor::isFinishing);
        shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Nova Reed", nick.getText().toString());

        // Opened again, the profile loads the nickname the stand-in now holds.
        PersonalInfoNewAty again = Robolectric.buildActivity(PersonalInfoNewAty.class, open).setup().get();
        Await.until(() -> "Nova Reed".contentEquals(((TextView) again.findViewById(R.id.txt_personal_nick_name)).getText()));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void theLogoutButtonAsksAndLogsTheMemberOut() throws Exception {
        Member.logIn("13800138402", "secret402");
        // The personal tab opens the profile with its logout button.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = new Intent(host, PersonalInfoNewAty.class).putExtra("needLoginOut", true);
        PersonalInfoNewAty profile = Robolectric.buildActivity(PersonalInfoNewAty.class, open).setup().get();

        profile.findViewById(R.id.btn_login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        Await.until(() -> !AppPrefs.getInstance(profile).isLoggedIn());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void theNicknameEditorMovesTheCursorAfterTheNameOnTheMainThread() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent edit = new Intent(host, ModifyUserInfoAty.class)
                .putExtra("startType", ModifyUserInfoAty.TYPE_NICK_NAME).putExtra("input", "User 8402");
        ModifyUserInfoAty editor = Robolectric.buildActivity(ModifyUserInfoAty.class, edit).create().get();
        EditText input = editor.findViewById(R.id.et_input_info);
        // The cursor stands before the name, so the screen's move of it to the end is seen.
        input.setSelection(0);
        List<Thread> movedOn = new CopyOnWriteArrayList<>();
        input.getText().setSpan(new SpanWatcher() {
            @Override
            public void onSpanAdded(Spannable text, Object what, int start, int end) {
            }

            @Override
            public void onSpanRemoved(Spannable text, Object what, int start, int end) {
            }

            @Override
            public void onSpanChanged(Spannable text, Object what, int oldStart, int oldEnd, int newStart, int newEnd) {
                if (what == Selection.SELECTION_END) movedOn.add(Thread.currentThread());
            }
        }, 0, input.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Await.until(() -> input.getSelectionEnd() == "User 8402".length());
        assertEquals(Looper.getMainLooper().getThread(), movedOn.get(0));
    }

    @Test
    public void theRecentLogisticsAutoPlayScrollsOnTheMainThread() throws Exception {
        // Three deliveries in the personal tab's recent logistics list, rotating every 3 s.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Thread> scrolledOn = new CopyOnWriteArrayList<>();
        ScrollTouchListView list = new ScrollTouchListView(host) {
            @Override
            public void smoothScrollToPosition(int position) {
                scrolledOn.add(Thread.currentThread());
                super.smoothScrollToPosition(position);
            }
        };
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[]{"A", "B", "C"}));
        host.setContentView(list);
        list.startAutoPlayAt(3000, 0);
        Await.until(() -> !scrolledOn.isEmpty());
        list.stopAutoPlay();
        assertEquals(Looper.getMainLooper().getThread(), scrolledOn.get(0));
    }
}
