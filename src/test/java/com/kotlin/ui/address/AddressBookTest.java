package com.kotlin.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A member adds, edits, makes default and deletes addresses in the address list; the stand-in keeps them and the list shows them on screen. */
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
        // A second address, added from the checkout, is kept as not default.
        Member.post(key, "member_address&address_add", "true_name", "Bo Chen", "mob_phone", "13900170009",
                "area_id", "10101", "city_id", "101", "area_info", "North District", "address", "9 Quay Road");
        // Back on the list, which reloads from that route and shows the new entry, the default first.
        shadowOf(list).receiveResult(added, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ListView rows = list.findViewById(R.id.list_addr_manager);
        Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertNotNull(Views.find(rows, Views.text("Ada Lane")));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ada Lane", ((TextView) row.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals("13912345678", ((TextView) row.findViewById(R.id.tv_address_phone)).getText().toString());
        assertEquals("North District Harbor City Old Town Market Street 7 Lantern Lane",
                ((TextView) row.findViewById(R.id.tv_address_detail)).getText().toString());

        // The member edits the second address: a new name, and made the default; it is listed first.
        EditAddressActivity edit = editRow(rows, 1);
        ((TextView) edit.findViewById(R.id.etReceiverName)).setText("Bo Lin");
        ((CheckBox) edit.findViewById(R.id.cbDefaultAddress)).setChecked(true);
        edit.findViewById(R.id.tvSaveAddress).performClick();
        Await.until(edit::isFinishing);
        shadowOf(list).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        Await.until(() -> "Bo Lin".equals(text(rows, 0, R.id.tv_address_name)));
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_address_default).getVisibility());
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_address_default).getVisibility());

        // Then deletes it from its editor; the other address is left, the default again.
        EditAddressActivity delete = editRow(rows, 0);
        delete.findViewById(R.id.llDeleteAddress).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Views.find(ask, Views.text(delete.getString(R.string.cancel))));
        Views.clickable(Views.find(ask, Views.text(delete.getString(R.string.confirm)))).performClick();
        Await.until(delete::isFinishing);
        shadowOf(list).receiveResult(delete.getIntent(), Activity.RESULT_OK, null);
        Await.until(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Ada Lane", text(rows, 0, R.id.tv_address_name));
        assertNotNull(Views.find(rows, Views.text("Ada Lane")));
        assertNull(Views.find(rows, Views.text("Bo Lin")));
        assertNotNull(Views.find(rows, Views.text(list.getString(R.string.address_default_text))));
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_address_default).getVisibility());
    }

    @Test
    public void anInvalidPhoneIsRefusedAndNothingIsSent() throws Exception {
        EditAddressActivity editor = openEditor("13800138039");
        ((TextView) editor.findViewById(R.id.etReceiverName)).setText("Ada Lane");
        ((TextView) editor.findViewById(R.id.etReceiverPhone)).setText("2391234");
        ((TextView) editor.findViewById(R.id.etDetailAddress)).setText("7 Lantern Lane");
        int adds = Collections.frequency(StandInApp.server.requests(), "member_address&address_add");
        editor.findViewById(R.id.tvSaveAddress).performClick();
        assertEquals(editor.getString(R.string.please_input_correct_phone), toast());
        assertFalse(editor.isFinishing());
        assertEquals(adds, Collections.frequency(StandInApp.server.requests(), "member_address&address_add"));
    }

    @Test
    public void anEmptyReceiverNameIsRefused() throws Exception {
        EditAddressActivity editor = openEditor("13900170003");
        ((TextView) editor.findViewById(R.id.etReceiverPhone)).setText("13912345678");
        ((TextView) editor.findViewById(R.id.etDetailAddress)).setText("7 Lantern Lane");
        editor.findViewById(R.id.tvSaveAddress).performClick();
        assertEquals(editor.getString(R.string.please_input_receiver_name_text), toast());
        assertFalse(editor.isFinishing());
    }

    /** Taps the edit icon of the list's row i; returns the editor it opens. */
    private EditAddressActivity editRow(ListView rows, int i) {
        rows.getAdapter().getView(i, null, rows).findViewById(R.id.iv_address_edit).performClick();
        return Robolectric.buildActivity(EditAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String text(ListView rows, int i, int id) {
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString();
    }

    /** Lays the window out, then clicks the row showing the text. */
    private static boolean tap(View root, String text) {
        View hit = Views.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return hit != null && Views.clickable(hit).performClick();
    }
}
