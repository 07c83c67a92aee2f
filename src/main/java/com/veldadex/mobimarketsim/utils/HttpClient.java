/*
 * Wraps an okhttputils request builder as a singleton that issues GET and POST-form requests, adds
 * a "lang" parameter to each, parses the string body into a JSONObject and reports the result
 * through ResponseCallback. Call getInstance first: it stores the application context used to read
 * the user key, and a weak reference to the passed context, which becomes the default tag. Most
 * public methods are aliases that funnel into four builders: postJsonTagged (POST),
 * postJsonTaggedCallback (GET) and their dialog variants. These hand the built call to
 * handleJsonResponse or handleJsonResponseDialog. Uploads go through a multipart POST and
 * downloads through a file callback.
 */
package com.veldadex.mobimarketsim.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.veldadex.mobimarketsim.callback.DismissableDialog;
import com.veldadex.mobimarketsim.common.AppPrefs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * okhttp使用封装
 */

public class HttpClient {


    /**
     * Static and replaced on every getInstance call, so later requests from any caller use the
     * most recently passed context. Its application context supplies the user key, and the passed
     * context itself, weakly held, serves as the default tag.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Holds the last context passed to getInstance weakly; defaultTag yields null once it has been
     * collected, so requests then go out untagged.
     */
    private static WeakReference<Context> tagContext;


    /**
     * Each call overwrites both static fields and returns the same instance. A null context leaves
     * appContext null, and that null then reaches AppPrefs in the key methods.
     */
    public static HttpClient getInstance(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        tagContext = new WeakReference<>(context);
        return SingletonHolder.INSTANCE;
    }

    private static Object defaultTag() {
        return tagContext == null ? null : tagContext.get();
    }

    public void getJsonWithKey(String url, Map<String, String> map, ResponseCallback callback) {
        String keyUrl = url + "&key=" + AppPrefs.getInstance(appContext).getUserKey();
        com.veldadex.okhttputils.builder.GetBuilder request =null;
        request = com.veldadex.okhttputils.OkHttpManager.get().url(keyUrl);
        if (map != null) request = request.params(map);

        // getLanguageParam sends "0" when the language type is 1 and "1" for any other type.
        request.addParams("lang",getLanguageParam());

        com.veldadex.okhttputils.request.RequestCall execute = request.build();

        handleJsonResponse(execute,callback);

        // Logs the url without the appended key.
        Log.e("getJsonObjectNeedKey",url);
    }


    /**
     * Forwards to postJsonTagged with the context last passed to getInstance as the tag.
     */
    public void getJsonWithTag(String url, Map<String,String> map, ResponseCallback callback) {
        // Although the name says get, this sends a POST form, with the map as form fields.
        postJsonTagged(url, map, defaultTag(),callback);
    }

    public void getJsonWithKeyDialog(String url, Map<String,String> map,
                                     ResponseCallback callback, DismissableDialog dismissableDialog,
                                     boolean cancelable, DialogInterface.OnCancelListener listener) {
        // Same key appending as getJsonWithKey; the difference is that the response goes through
        // the dialog-showing handler.
        String keyUrl = url + "&key=" + AppPrefs.getInstance(appContext).getUserKey();
        com.veldadex.okhttputils.builder.GetBuilder request = com.veldadex.okhttputils.OkHttpManager.get().url(keyUrl);

        if (map != null) request = request.params(map);

        request.addParams("lang",getLanguageParam());

        com.veldadex.okhttputils.request.RequestCall execute = request.build();
        handleJsonResponseDialog(execute, callback,
                dismissableDialog, cancelable , listener);

        Log.e("getJsonObjectNeedKey",url);
    }

    /**
     * 获取json，只需传入url以及ResponseCallback
     */
    public void getJson(String url,  ResponseCallback callback) {
        // Becomes a POST form with no extra fields, tagged with the default context.
        getJsonWithTag(url,null,callback);
    }

    /**
     * 根据一个url获取json响应数据
     */
    public void getJsonTagged(String url, Object tag, ResponseCallback callback) {
        // Also a POST form, tagged with the caller's tag.
        postJsonTagged(url, null,tag, callback);
    }

    public void getJsonSimple(String url) {
        // A GET with no callback: the response is still parsed, but both success and failure are
        // dropped.
        getImage(url, null,null);
    }

    public void getJsonDialog(String url, Map<String, String> params,
                              ResponseCallback callback, DismissableDialog dismissableDialog,
                              boolean cancelable, DialogInterface.OnCancelListener listener) {
        // A POST form with the loading dialog, tagged with the default context.
        postJsonTaggedDialog(url,params,defaultTag(),callback,dismissableDialog,cancelable,listener);
        Log.e("url",url);
    }
    public void getJsonCallback(String url, ResponseCallback callback) {
        // A GET with the default tag.
        getImage(url, null, callback);
    }

    public void getJsonCallbackDialog(String url, ResponseCallback callback,
                                      DismissableDialog dismissableDialog, boolean cancelable,
                                      DialogInterface.OnCancelListener listener) {
        // Passes through getJsonDialog, so this is a POST form with the dialog.
        getJsonDialog(url, null, callback, dismissableDialog,
                cancelable ,listener);
    }

    /**
     * 根据一个url获取json响应数据
     */
    public void getJsonTaggedCallback(String url, Object tag, ResponseCallback callback) {

        // A GET with the caller's tag and no dialog.
        postJsonTaggedCallback(url,null,tag,callback);
        Log.e("url",url);
    }

    public void getJsonTaggedCallbackDialog(String url, Object tag, ResponseCallback callback,
                                            DismissableDialog dismissableDialog, boolean cancelable,
                                            DialogInterface.OnCancelListener listener) {
        // A POST form with the dialog and the caller's tag.
        postJsonTaggedDialog(url, null, tag, callback,
                dismissableDialog, cancelable , listener);
    }

    public void getJsonTaggedDialog(String url, Object tag,
                                    DismissableDialog dismissableDialog, boolean cancelable,
                                    DialogInterface.OnCancelListener listener, ResponseCallback callback) {
        // A GET with the dialog and the caller's tag.
        postJsonTaggedWithDialog(url,null,tag,callback,
                dismissableDialog, cancelable, listener);
        Log.e("url",url);
    }

    public void getJsonDialogCallback(String url,
                                      DismissableDialog dismissableDialog, boolean cancelable,
                                      DialogInterface.OnCancelListener listener, ResponseCallback callback) {
        // A GET with the dialog and the default tag, through getImageDialog.
        getImageDialog(url, null, dismissableDialog, cancelable,
                listener, callback);
    }

    /**
     * 获取json数据，必须传入tag，可以传入空map
     */
    public void postJsonTagged(String url, Map<String,String> map, Object tag, ResponseCallback callback) {
        // The base POST builder. A null map adds no fields, but "lang" is always added; the tag
        // can be null once the default context has been collected.
        com.veldadex.okhttputils.builder.PostFormBuilder request = com.veldadex.okhttputils.OkHttpManager.post().tag(tag).url(url);
        if (map != null) request = request.params(map);

        request.addParams("lang",getLanguageParam());
        Log.e("url",url);
        handleJsonResponse(request.build(), callback);
    }

    public void getImage(String url, Map<String,String> map, ResponseCallback callback) {
        // A GET with the default tag; the "image" naming does not change the JSON handling.
        postJsonTaggedCallback(url,map,defaultTag(),callback);
        Log.e("Imageurl",url);
    }
    public void getImageDialog(String url, Map<String,String> map, DismissableDialog dismissableDialog,
                               boolean cancelable, DialogInterface.OnCancelListener listener, ResponseCallback callback) {
        postJsonTaggedWithDialog(url,map,defaultTag(),callback,dismissableDialog,cancelable,listener);
        Log.e("Imageurl",url);
    }

    /**
     * post方式获取json，带弹窗，需传入url、map和tag
     */
    public void postJsonTaggedDialog(String url, Map<String,String> map, Object tag, ResponseCallback callback,
                                     DismissableDialog dismissableDialog, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // The POST builder with the dialog: the same request as postJsonTagged, but routed through
        // handleJsonResponseDialog.
        com.veldadex.okhttputils.builder.PostFormBuilder request = com.veldadex.okhttputils.OkHttpManager.post().tag(tag).url(url);
        if (map != null) request = request.params(map);

        request.addParams("lang",getLanguageParam());

        com.veldadex.okhttputils.request.RequestCall execute = request.build();

        handleJsonResponseDialog(execute, callback,
                dismissableDialog, cancelable, listener);
    }


    /**
     * get方式获取json，不带弹窗，需传入url、map和tag
     */
    public void postJsonTaggedCallback(String url, Map<String, String> map, Object tag, ResponseCallback callback) {

        // Despite the name, this is the base GET builder: the map entries and "lang" become query
        // parameters.
        com.veldadex.okhttputils.builder.GetBuilder request = com.veldadex.okhttputils.OkHttpManager.get().url(url).tag(tag);
        if (map != null) request = request.params(map);

        request.addParams("lang",getLanguageParam());

        handleJsonResponse(request.build(), callback);

    }


    /**
     * get方式获取json，带弹窗，需传入url、map和tag
     */
    public void postJsonTaggedWithDialog(String url, Map<String, String> map, Object tag, ResponseCallback callback,
                                         DismissableDialog dismissableDialog, boolean cancelable,
                                         DialogInterface.OnCancelListener listener) {
        // The GET builder with the dialog: the same request as postJsonTaggedCallback, routed
        // through handleJsonResponseDialog.
        com.veldadex.okhttputils.builder.GetBuilder request = com.veldadex.okhttputils.OkHttpManager.get().url(url).tag(tag);
        if (map != null) request = request.params(map);
        request.addParams("lang",getLanguageParam());
        com.veldadex.okhttputils.request.RequestCall execute = request.build();
        handleJsonResponseDialog(execute, callback, dismissableDialog, cancelable, listener);
    }

    /**
     * 上传文件，ResponseCallback接口回调获取上传结果
     * @param url      url
     * @param param    上传时携带的参数
     * @param mFileMap file map
     * @param callback callback
     */
    public void uploadFiles(String url, Map<String, String> param, List<Map<String, Object>> mFileMap, ResponseCallback callback) {
        // A multipart POST. Unlike the other builders, no tag is set here.
        com.veldadex.okhttputils.builder.PostFormBuilder request = com.veldadex.okhttputils.OkHttpManager.post().url(url);
        if (param != null) request = request.params(param);


        request.addParams("lang",getLanguageParam());

        if (mFileMap != null) {
            for (Map<String, Object> map : mFileMap) {
                // "name" and "fileName" are turned into strings by concatenation, so a missing key
                // becomes the text "null". "file" must hold a File, or the cast throws
                // ClassCastException.
                request.addFile("" + map.get("name"), "" + map.get("fileName"), (File) map.get("file"));
            }
        }
        handleJsonResponse(request.build(), callback);
    }
    //下载文件
    public void downloadFile(String url, String DirPath,String fileName){
        // Fire-and-forget download: with a null callback the progress, result and errors are all
        // ignored.
        downloadFileWithCallback(url,DirPath,fileName,null);
    }

    /**
     * 下载文件 带回调接口
     */
    public void downloadFileWithCallback(String url, String DirPath, String fileName, final DownloadCallback callback) {
        Log.e("Imageurl", url);
        // Each file-callback event is forwarded only when a DownloadCallback was given.
        com.veldadex.okhttputils.OkHttpManager.get().url(url)
                .build()
                .execute(new com.veldadex.okhttputils.callback.FileCallBack(DirPath, fileName) {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        if (callback != null) callback.onDownloadError(call,e,id);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (callback != null) callback.onFileDownloaded(response,id);
                    }
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        if (callback != null) callback.onProgress(progress,total,id);
                    }
                });
    }


    /**
     * 对json数据进行处理
     */
    private void handleJsonResponse(com.veldadex.okhttputils.request.RequestCall execute, ResponseCallback callback) {
        // Turns the string response into a JSONObject. Network errors reach onErrors with the
        // call, parse failures reach it with a null call, and cancelled calls produce no callback
        // at all.
        execute.execute(new com.veldadex.okhttputils.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // A call cancelled through cancelRequests is dropped silently, so the caller gets
                // neither onSuccess nor onErrors.
                if(call != null && call.isCanceled()){
                    return;
                }
                if(callback != null) callback.onErrors(call,e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Any body that is not a JSON object, such as an array or an HTML page, throws
                    // JSONException here.
                    JSONObject jsonObject = new JSONObject(response);
                    if (callback != null) callback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A null call tells the callback this was a parse failure and not a transport
                    // error.
                    if(callback != null) callback.onErrors(null,e);
                }
            }
        });
    }

    /**
     * 对json数据加载进行处理
     */

    private void handleJsonResponseDialog(com.veldadex.okhttputils.request.RequestCall execute, ResponseCallback callback,
                                          DismissableDialog dismissableDialog, boolean cancelable,
                                          DialogInterface.OnCancelListener listener) {
        // Same success and error routing as handleJsonResponse, but also shows the dialog before
        // the request and dismisses it afterwards.
        execute.execute(new com.veldadex.okhttputils.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                if(call != null && call.isCanceled()){
                    return;
                }
                if(callback != null) callback.onErrors(call,e);
            }

            @Override
            public void onResponse(String response, int id) {


                // Logs the raw body along with the request url before parsing it.
                Logger2.log("onResponse", response, execute.getRequest().url().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (callback != null) callback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callback != null) callback.onErrors(null,e);
                }
            }

            @Override
            public void onBefore(okhttp3.Request request, int id) {
                super.onBefore(request, id);
                // The dialog opens before the request is sent, passing through the cancelable flag
                // and the cancel listener.
                if (dismissableDialog != null) dismissableDialog.show(cancelable, listener);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Dismisses the dialog in onAfter, pairing it with the show in onBefore.
                if (dismissableDialog != null) dismissableDialog.dismiss();
            }
        });
    }

    /**
     * The holder class is initialised, and so the instance created, only on the first getInstance
     * call; JVM class initialisation makes this creation thread-safe.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final HttpClient INSTANCE = new HttpClient();
    }



    /**
     * For onErrors, call is null when the body could not be parsed as a JSON object, and non-null
     * for request failures.
     */
    public interface ResponseCallback {
        void onSuccess(JSONObject response);
        void onErrors(okhttp3.Call call, Exception e);
    }

    /**
     * Same two results as ResponseCallback; the name the newer callers use.
     */
    public interface HttpCallback extends ResponseCallback {
    }

    /**
     * Same two results as ResponseCallback; used with post/postWithLoading.
     */
    public interface HttpListener extends ResponseCallback {
    }

    /**
     * GET, the map (may be null) added as query parameters.
     */
    public void get(String url, Map<String, String> map, ResponseCallback callback) {
        // Delegates to the GET builder with the default tag.
        postJsonTaggedCallback(url, map, defaultTag(), callback);
    }

    public void get(String url, ResponseCallback callback) {
        get(url, null, callback);
    }

    /**
     * POST form, the map (may be null) as form fields.
     */
    public void post(String url, Map<String, String> map, ResponseCallback callback) {
        // Delegates to the POST-form builder with the default tag.
        postJsonTagged(url, map, defaultTag(), callback);
    }

    /**
     * POST multipart: each file entry needs "name", "fileName" and "file" (a File), as in uploadFiles.
     */
    public void post(String url, Map<String, String> map, List<Map<String, Object>> files, ResponseCallback callback) {
        // Same multipart path as uploadFiles, untagged.
        uploadFiles(url, map, files, callback);
    }

    public void postMultipart(String url, Map<String, String> map, List<Map<String, Object>> files, ResponseCallback callback) {
        uploadFiles(url, map, files, callback);
    }

    public void postJson(String url, Map<String, String> map, ResponseCallback callback) {
        // Sends form fields, not a JSON body.
        post(url, map, callback);
    }

    public void postJsonCallback(String url, Map<String, String> map, ResponseCallback callback) {
        post(url, map, callback);
    }

    public void postWithLoading(String url, Map<String, String> map, ResponseCallback callback) {
        // Same request as post; no dialog is shown.
        post(url, map, callback);
    }

    /**
     * Same request as getJsonWithTag (POST form, context as tag).
     */
    public void request(String url, Map<String, String> map, ResponseCallback callback) {
        // Despite the name, this is a POST form.
        getJsonWithTag(url, map, callback);
    }

    public void request(String url, ResponseCallback callback) {
        getJsonWithTag(url, null, callback);
    }

    public void download(String url, String dirPath, String fileName, DownloadCallback callback) {
        downloadFileWithCallback(url, dirPath, fileName, callback);
    }

    public interface DownloadCallback{
        void onProgress(float progress, long total, int id);
        void onFileDownloaded(File response, int id);
        void onDownloadError(okhttp3.Call call, Exception e, int id);
    }

    private String getLanguageParam(){
        // MultiLanguageUtil's current language type, mapped to the server's 0/1 value below.
        int language = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();

        if(language == 1){
            return String.valueOf(0);
        }else {
            return String.valueOf(1);
        }
    }

    public void cancelRequests(Object tag){
        // Cancels the requests carrying this tag. To cancel default-tagged requests, pass the same
        // context that was given to getInstance.
        com.veldadex.okhttputils.OkHttpManager.getInstance().cancelTag(tag);
    }

}
