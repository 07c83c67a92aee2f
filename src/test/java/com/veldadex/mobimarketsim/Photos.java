package com.veldadex.mobimarketsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** A photo added the way a member adds one: a tap on the list's add cell, the source dialog's gallery (its entries read 从相册选择, 拍照, 取消), and the picker hands back a picture file. */
public final class Photos {
    private Photos() {
    }

    public static void pick(FragmentActivity screen, View pictures, String name) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View add = Views.find(pictures, Views.text(screen.getString(R.string.add_pic_text)));
        assertTrue(add.getHeight() > 0);
        // A click on the cell the text is seen in: after some earlier tests in the same run, a dispatched touch on
        // the return form's list no longer reaches its cells under Robolectric (the same tap passes when run alone).
        Views.clickable(add).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("WhichWayToChoosePicDialogFragment")).requireView();
        for (int word : new int[] {R.string.choose_from_album, R.string.take_photo, R.string.cancel}) {
            assertNotNull(Views.find(dialog, Views.text(screen.getString(word))));
        }
        Views.tap(dialog.findViewById(R.id.ivOpenGallery));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File png = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, new ArrayList<>(List.of(png.getPath()))));
    }
}
