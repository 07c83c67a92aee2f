package com.kotlin.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.AddressManager;
import com.veldadex.mobimarketsim.ui.ChooseAddrs;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A member adds an address from the address list's add button; the stand-in keeps it and the list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AddressBookTest {

    private AddressManager list;
    private Intent added;
    private String key;

    private EditAddressActivity openEditor(String mobile) throws Exception {
        key = Member.logIn(mobile, "secret1");
        list = Robolectric.buildActivity(AddressManager.class).setup().get();
        list.findViewById(R.id.btn_add_address).performClick();
        added = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(EditAddressActivity.class, added).setup().get();
    }

    @Test
    public void aFilledInAddressIsSavedAndListed() throws Exception {
        EditAddressActivity editor = openEditor("13800138038");
        ((TextView) editor.findViewById(R.id.etReceiverName)).setText("Ada Lane");
        ((TextView) editor.findViewById(R.id.etReceiverPhone)).setText("13912345678");
        // The region row opens the picker; the member taps province, city, district and street.
        editor.findViewById(R.id.llChooseAdministrativeRegion).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        ChooseAddrs picker = Robolectric.buildActivity(ChooseAddrs.class, pick).setup().get();
        for (String area : new String[]{"North District", "Harbor City", "Old Town", "Market Street"}) {
            Await.until(() -> tap(picker.findViewById(R.id.list_addr_choose), area));
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((TextView) editor.findViewById(R.id.etDetailAddress)).setText("7 Lantern Lane");
        editor.findViewById(R.id.tvSaveAddress).performClick();

        Await.until(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The stand-in's address route now holds the address as filled in.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(StandInApp.server.baseUrl()
                + "index.php?bz_ctr=member_address&bz_func=address_list&key=" + key).build()).execute()) {
            String body = r.body().string();
            for (String part : new String[]{"Ada Lane", "13912345678", "\"area_id\":\"10101\"", "Market Street", "7 Lantern Lane"}) {
                assertTrue(body, body.contains(part));
            }
        }
        // Back on the list, which reloads from that route and shows the new entry.
        shadowOf(list).receiveResult(added, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ListView rows = list.findViewById(R.id.list_addr_manager);
        Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ada Lane", ((TextView) row.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals("13912345678", ((TextView) row.findViewById(R.id.tv_address_phone)).getText().toString());
        assertEquals("North District Harbor City Old Town Market Street 7 Lantern Lane",
                ((TextView) row.findViewById(R.id.tv_address_detail)).getText().toString());
    }

    @Test
    public void anInvalidPhoneIsRefusedAndNothingIsSent() throws Exception {
        EditAddressActivity editor = openEditor("13800138039");
        ((TextView) editor.findViewById(R.id.etReceiverName)).setText("Ada Lane");
        ((TextView) editor.findViewById(R.id.etReceiverPhone)).setText("2391234");
        ((TextView) editor.findViewById(R.id.etDetailAddress)).setText("7 Lantern Lane");
        int adds = Collections.frequency(StandInApp.server.requests(), "member_address&address_add");
        editor.findViewById(R.id.tvSaveAddress).performClick();
        Await.until(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent);
        assertEquals(editor.getString(R.string.please_input_correct_phone), toast.getText().toString());
        assertFalse(editor.isFinishing());
        assertEquals(adds, Collections.frequency(StandInApp.server.requests(), "member_address&address_add"));
    }

    /** Lays the window out, then clicks the row showing the text. */
    private static boolean tap(View root, String text) {
        View hit = Views.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (hit == null) return false;
        while (!hit.hasOnClickListeners()) hit = (View) hit.getParent();
        return hit.performClick();
    }
}
