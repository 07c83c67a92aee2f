/*
 * Builds a target file for a picture, writes a Bitmap to it as JPEG, and then registers it with
 * the system gallery. getImageFile picks the folder by API level and the isPrivate flag.
 * saveBitmap writes the image and then calls addImageToGallery. On Android Q and later, that
 * copies the bytes into a new MediaStore entry; on older versions, it inserts a row pointing at
 * the file path and asks the media scanner to scan it.
 */
package com.kotlin.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import app.util.ContextUtils
import com.veldadex.mobimarketsim.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * On Q and later, and for private files, the folder is the app's external Pictures directory, and
 * a null directory throws through the !!. Otherwise it is the shared external storage root.
 * Private files go straight into that folder and ignore path. Public ones go under path, which is
 * created with mkdirs, and a null path throws.
 */
fun getImageFile(context: Context, isPrivate: Boolean, fileName: String, path: String? = ""): File {
    val saveTo : String = when {
        // Android Q上，将无法访问外置存储，仅能访问cache目录或者是应用程序专属的外置存储目录
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath!!;
        }
        isPrivate -> {
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath!!;
        }
        else -> {
            Environment.getExternalStorageDirectory().absolutePath;
        }
    }
    return if (isPrivate) {
        File(saveTo, fileName);
    } else {
        val parent = File(saveTo, path!!);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File(parent, fileName);
    }
}

fun saveBitmap(context: Context, bitmap: Bitmap, file: File) {
    try {
        val fileOutputStream = FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG quality. The stream is closed in finally even if
            // compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace();
        ContextUtils.showToastById(context, R.string.save_img_fail, 17);
    } catch (e: IOException) {
        e.printStackTrace();
        ContextUtils.showToastById(context, R.string.save_img_fail, 17);
    }
    // 无论保存成功不成功，都需要通知媒体数据库更新
    addImageToGallery(context, file);
}

private fun addImageToGallery(context: Context, file: File) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        insertImageToMediaStore(context, file);
    } else {
        // 把文件插入到系统图库
        val values = ContentValues();
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath);
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // 最后通知图库更新
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = Uri.fromFile(File(file.path));
        }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}

/**
 * Copies the file's bytes in 4 KB chunks into a new MediaStore image under Pictures/, so the
 * gallery holds its own copy. If insert returns null or no output stream opens, nothing is copied.
 * IO errors are only printed.
 */
@RequiresApi(Build.VERSION_CODES.Q)
private fun insertImageToMediaStore(context: Context, file: File) {
    val contentValues = ContentValues().apply {
        put(MediaStore.Images.ImageColumns.DESCRIPTION, file.name);
        put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.name);
        put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        put(MediaStore.Images.ImageColumns.TITLE, "Image.jpg");
        put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/");
    }
    val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    val resolver = context.contentResolver

    var inputStream: BufferedInputStream? = null;
    var os: OutputStream? = null;
    try {
        inputStream = BufferedInputStream(FileInputStream(file));
        val insertUri = resolver.insert(external, contentValues);
        if (insertUri != null) {
            os = resolver.openOutputStream(insertUri);
        }
        if (os != null) {
            val buffer = ByteArray(4 * 1024);
            var length: Int;
            while (inputStream.read(buffer).also { length = it } != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        }
    } catch (e: IOException) {
        e.printStackTrace();
    } finally {
        inputStream?.close();
        os?.close();
    }
}
