/*
 * Downloads a file from a URL into an app-specific folder and reports the outcome through optional
 * callbacks, all posted to the main thread. Storage comes from two lazily built folders: a
 * download folder for partial files, and an advertisement folder inside it for finished ones. Each
 * file is named by Md5Utils.md5 of its URL. Both getAdvertisementFile and download derive the same
 * name, so a file that download has finished is later found by getAdvertisementFile.
 */
package com.kotlin.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.veldadex.mobimarketsim.common.MyApplication
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

@SuppressLint("NamingConventionWarning")
object AdvertisementDownloader {

    /**
     * Prefers the app-specific external files root and falls back to internal filesDir when
     * external storage gives null. mkdir creates only this last folder, and the result is computed
     * once, on first use.
     */
    private val downloadDir: File by lazy {
        val externalFilesDir = MyApplication.getAppContext().getExternalFilesDir("");
        val absolutePath = if (externalFilesDir != null) {
            externalFilesDir.path + "/download/"
        } else {
            MyApplication.getAppContext().filesDir.toString() + "/download/";
        };
        val file = File(absolutePath);
        if (file.exists().not()) {
            file.mkdir()
        }
        file
    }
    /**
     * Every callback goes through this handler, so callers run on the main thread even though
     * OkHttp delivers results on its own threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper());

    /**
     * The size check runs only when this lazy value is first built. With more than 10 entries it
     * deletes the single entry with the oldest lastModified, so 12 entries leave 11.
     */
    private val advertisementDir : File by lazy {
        val file = File(getDownloadDir(), "advertisement");
        if (file.exists().not()) {
            file.mkdir()
        } else {
            // 检测文件夹大小是否小于10，超限的话，将最前面那个删除
            val listFiles = file.listFiles();
            if (listFiles != null && listFiles.size > 10) {
                listFiles.sortBy {
                    it.lastModified();
                }
                val firstFile = listFiles.first();
                firstFile.delete();
            }
        }
        file;
    }

    /**
     * The JvmName keeps this JVM method apart from the accessor generated for the delegated
     * property of the same name.
     */
    @JvmName("advertisementDirFile")
    private fun getAdvertisementDir() : File {
        return advertisementDir;
    }

    @JvmName("downloadDirFile")
    private fun getDownloadDir(): File {
        return downloadDir;
    }

    /**
     * Returns the finished file only if it already exists, else null; it never starts a download.
     */
    fun getAdvertisementFile(subDir: DirectoryType, downloadUrl: String): File? {
        return when (subDir) {
            DirectoryType.ADVERTISEMENT_DIR -> {
                File(getAdvertisementDir(), Md5Utils.md5(downloadUrl).toString()).let {
                    if (it.exists()) {
                        it
                    } else {
                        null
                    }
                }
            }
        }
    }

    /**
     * Callbacks fire as onStart, then zero or more onProgress, then onSuccess or onFailure. A file
     * that is already present skips straight to onSuccess without sending a request.
     */
    fun download(subDir: DirectoryType, downloadUrl: String,
                 onStart:((String) -> Unit)? = null,
                 onProgress:((String, Int) -> Unit)? = null,
                 onSuccess:((String, File) -> Unit)? = null,
                 onFailure:((String,Exception) -> Unit)? = null
    ) {
        when (subDir) {
            DirectoryType.ADVERTISEMENT_DIR -> {
                val file = File(getAdvertisementDir(), Md5Utils.md5(downloadUrl).toString());
                // 如果已经有下载好的文件，则直接回调
                if (file.exists()) {
                    mainHandler.post {
                        onSuccess?.invoke(downloadUrl, file);
                    }
                    return
                }
                // Bytes go to a .temp file in the download folder and are moved into place only
                // after the stream ends, so getAdvertisementFile never sees a partial file. A
                // leftover temp file from an earlier failed attempt is deleted first.
                val tempFile = File(getDownloadDir(), Md5Utils.md5(downloadUrl) + ".temp");
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                mainHandler.post {
                    onStart?.invoke(downloadUrl);
                }
                // Only the connect timeout is set here; other timeouts keep OkHttp's defaults.
                val okHttpClient = OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .build()
                val newCall = okHttpClient.newCall(
                        Request.Builder()
                                .url(downloadUrl)
                                .get()
                                .build())
                newCall.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        mainHandler.post {
                            onFailure?.invoke(downloadUrl, e);
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val body = response.body

                        // Integer division accepts status codes 200 through 299, so 204 passes and
                        // 304 fails. A null body or any other status reports an
                        // IllegalStateException.
                        if (body != null &&  response.code / 100 == 2) {
                            val totalBytes = body.contentLength();
                            var fos: FileOutputStream? = null
                            try {
                            val inputStream = body.byteStream();
                            fos = FileOutputStream(tempFile);
                            val buffer = ByteArray(1024 * 4)
                            var downlodedBytes = 0;
                            while (true) {
                                val read = inputStream.read(buffer)
                                if (read != -1) {
                                    fos.write(buffer, 0, read);
                                    downlodedBytes += read
                                    // contentLength is -1 when the server sends no length, so
                                    // progress is reported only for known sizes. For example, 2048
                                    // of 8192 bytes gives 2048*100/8192 = 25. The multiplication
                                    // is done in Long so large files do not overflow Int.
                                    if (totalBytes > 0) {
                                    val progressInt: Int = ((downlodedBytes.toLong() * 100) / totalBytes).toInt()
                                    mainHandler.post {
                                        onProgress?.invoke(downloadUrl, progressInt);
                                    }
                                    }
                                } else {
                                    break;
                                }
                            }
                            response.close()
                            inputStream.close();
                            fos.flush()
                            fos.close();
                            // Moves the finished bytes from the download folder into the
                            // advertisement folder under their final name.
                            tempFile.renameTo(file);
                            mainHandler.post {
                                onSuccess?.invoke(downloadUrl, file);
                            }
                            } catch (e: IOException) {
                                response.close()
                                try { fos?.close() } catch (ignored: IOException) {}
                                mainHandler.post {
                                    onFailure?.invoke(downloadUrl, e);
                                }
                            }
                        } else {
                            response.close()
                            mainHandler.post {
                                onFailure?.invoke(downloadUrl, IllegalStateException("响应异常,响应体为空"));
                            }
                        }
                    }
                });
            }
        }
    }


}
