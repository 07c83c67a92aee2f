/*
 * Shows an app-update prompt as one step of a popup chain: execute reads is_update, version_url,
 * version_name and note, then either shows the dialog or calls dispatchNext so the next popup can
 * run. A forced update hides the close button, while an optional update on WIFI downloads silently
 * and moves on, and otherwise waits for the user. The apk is saved as the version plus .apk in the
 * app's external Downloads folder, and installing starts only after isApkVerified passes for that
 * file. attach must be called before execute, or the default no-op chain never advances.
 */
package com.veldadex.mobimarketsim.update.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.NetworkUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONObject;

public class UpdateDialog extends BaseDialog implements Popup {
    /**
     * is_update values: "1" gives a closable prompt and "2" a forced one; any other value skips
     * the dialog and advances the chain.
     */
    private static final String OPTIONAL_UPDATE = "1"; // 选择性更新
    private static final String FORCE_UPDATE = "2"; // 强制更新

    /**
     * Starts as a no-op chain, so dispatchNext does nothing until attach replaces it.
     */
    private PopupChain listener = new NoOpUpdateListener();
    private JSONObject updateInfo;
    private Activity activity;

    // 控件
    private View contentView;
    private ProgressBar progressBar;
    private View progressLayout;
    private TextView progressText;
    private TextView contentText;
    private TextView hintText;
    private TextView versionText;
    private TextView confirmButton;
    private ImageView closeButton;

    /**
     * Views are looked up here, before onCreate sets the content view, so execute and its helpers
     * can fill them in before show() is called.
     */
    public UpdateDialog(@NonNull Activity activity, JSONObject updateInfo) {
        super(activity);
        this.activity = activity;
        this.updateInfo = updateInfo;
        // 加载布局
        contentView = View.inflate(activity, R.layout.dialog_update, null);
        // 初始化控件
        progressBar = contentView.findViewById(R.id.progress_bar_update);
        progressBar.setMax(100);
        progressLayout = contentView.findViewById(R.id.layout_progress);
        progressText = contentView.findViewById(R.id.text_progress);
        contentText = contentView.findViewById(R.id.content);
        hintText = contentView.findViewById(R.id.hint);
        versionText = contentView.findViewById(R.id.hint_version);
        confirmButton = contentView.findViewById(R.id.confirm_dialog);
        closeButton = contentView.findViewById(R.id.close_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // Neither an outside touch nor the back key dismisses the dialog, so only its buttons can
        // end it and advance the chain.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(contentView);
    }

    @Override
    public void execute() {
        // Without a live activity or any update data there is nothing to show, so the chain moves
        // on at once.
        if (activity == null || activity.isFinishing() || updateInfo == null) {
            listener.dispatchNext();
            return;
        }
        try {
            String isUpdate = updateInfo.optString("is_update");
            switch (isUpdate) {
                case FORCE_UPDATE:
                case OPTIONAL_UPDATE:
                    String downloadUrl = updateInfo.optString("version_url"); // 下载链接
                    String version = updateInfo.optString("version_name", ""); // 新版本号
                    // "2.3.1_beta" keeps "2.3.1", the text before the first underscore; without an
                    // underscore the first five characters are kept, so "2.3.10" becomes "2.3.1",
                    // and a shorter name throws, which the catch below turns into dispatchNext.
                    if (version.contains("_")){
                        version = version.split("_")[0];
                    }else {
                        version = updateInfo.optString("version_name", "").substring(0,5);
                    }
                    // Each # in the note becomes a line break, so "Fixes#Speedups" displays on two
                    // lines.
                    String tips = updateInfo.optString("note").replaceAll("#","\n");
                    // The version becomes part of a file name, and unless that name resolves
                    // directly inside the Downloads folder, as a version containing ../ would not,
                    // no prompt is shown and the chain advances.
                    if (isInDownloadDir(version)) {
                        showUpdateContent(isUpdate, downloadUrl, version, tips);
                    } else {
                        listener.dispatchNext();
                    }
                    break;
                default: // 不更新
                    listener.dispatchNext();
            }
        } catch (Exception e) {
            listener.dispatchNext();
            e.printStackTrace();
        }
    }

    /**
    * 显示提示信息
    * */
    private void showUpdateContent(String isUpdate, String downloadUrl, String version, String tips) {
        //是否有新版本提示
        contentText.setText(tips);
        hintText.setText(activity.getResources().getString(R.string.update_to));
        //新版本：版本名显示
        versionText.setText(version);
        //更新按钮&关闭叉叉按钮
        if(TextUtils.equals(isUpdate,FORCE_UPDATE)){
            // With no close button, a forced update can only be left by installing or downloading.
            closeButton.setVisibility(View.GONE);
        }else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first and then advances the chain, so the next popup starts after
                    // this one has closed.
                    dismiss();
                    listener.dispatchNext();
                }
            });
        }
        //判断apk是否已经下载好了，如果下载好了，则默认替换为安装按钮
        if(isApkDownloaded(version)){
            // A verified apk for this version already exists, so the confirm button becomes an
            // install button and no download happens.
            confirmButton.setText(activity.getResources().getString(R.string.install));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(MyApplication.getAppContext().
                            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),version + ".apk");
                    installApk(file);
                }
            });
            // Shown here because this branch never reaches handleDownloadChoice, which otherwise
            // calls show.
            show();

        }else {
            handleDownloadChoice(isUpdate,downloadUrl,version);
        }
    }

    /**
     * 处理下载信息
     * */
    private void handleDownloadChoice(String isUpdate, String downloadUrl, String version) {
        // An optional update downloads in the background on WIFI with no dialog and otherwise
        // waits for the user to confirm; a forced update keeps the dialog open and shows progress.
        if (TextUtils.equals(isUpdate, OPTIONAL_UPDATE)) {
            String netType = NetworkUtils.getNetworkType(MyApplication.getAppContext());
            // Compared against the exact string "WIFI" from NetworkUtils; any other network type
            // takes the confirm path.
            if (TextUtils.equals(netType, "WIFI")) {
                // WIFI下直接后台下载，不显示弹窗
                downloadApk(downloadUrl, version);
                // The chain advances while the download is still running, so a later popup can
                // appear before it finishes.
                listener.dispatchNext();
                return;
            } else {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        downloadApk(downloadUrl, version);
                        listener.dispatchNext();
                    }
                });
            }
        } else {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because a download started earlier may have
                    // finished since the dialog was built.
                    if (isApkDownloaded(version)) {
                        File file = new File(MyApplication.getAppContext().
                                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),version + ".apk");
                        installApk(file);
                    }else{
                        downloadApk(downloadUrl, version);
                        // The button is replaced by the progress bar until onFileDownloaded or
                        // onDownloadError restores it.
                        confirmButton.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        show();
    }

    /**
     * 是否已下载安装包
     * */
    private Boolean isApkDownloaded(String version){
        try {
            File file = new File(MyApplication.getAppContext().
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),version + ".apk");
            PackageInfo info =  MyApplication.getAppContext().getPackageManager().getPackageArchiveInfo(MyApplication.getAppContext().
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()+"/"+version+".apk",PackageManager.GET_ACTIVITIES);
            // The file must exist, parse as a package archive and pass isApkVerified; any
            // exception, such as a missing external Downloads folder, counts as not downloaded.
            return file.exists() && info != null && isApkVerified(file);
        }catch (Exception e){
            return false;
        }

    }

    /**
     * 安装包文件是否位于下载目录内
     * */
    private boolean isInDownloadDir(String version) {
        try {
            File dir = MyApplication.getAppContext().
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File file = new File(dir, version + ".apk").getCanonicalFile();
            // Canonical paths resolve .. and links, so this holds only when the apk's parent is
            // exactly the Downloads folder; a version of "../x" makes the parent differ and
            // returns false.
            return dir.equals(file.getParentFile());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装包的包名与签名是否与当前应用一致
     * */
    private boolean isApkVerified(File file) {
        try {
            PackageManager pm = MyApplication.getAppContext().getPackageManager();
            String packageName = MyApplication.getAppContext().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // A null or empty signature list fails, and Arrays.equals compares the archive's
            // signatures with the installed app's element by element, in order.
            return archive != null && packageName.equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装apk
     *
     * @param file apk文件
     */
    private void installApk(File file) {
        // 7.0之后安装apk需要申请FLAG_GRANT_READ_URI_PERMISSION权限
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 7.0以上需要通过FileProvider将File转化为Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(activity, "com.veldadex.mobimarketsim.fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(install);
    }

    /**
    * 下载更新
    * */
    private void downloadApk(String downloadUrl,String version){
        HttpClient.getInstance(MyApplication.getAppContext()).downloadFileWithCallback(
                downloadUrl,
                MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),
                version+".apk",
                new HttpClient.DownloadCallback() {
                    @Override
                    public void onProgress(float progress, long total, int id) {
                        // progress is a fraction to match the 0 to 100 bar, so 0.425 gives 42 and
                        // shows "42%".
                        int intValue = (int) (progress * 100);
                        progressBar.setProgress(intValue);
                        String percent = String.valueOf(intValue);
                        progressText.setText(percent + "%");
                    }

                    @Override
                    public void onDownloadError(Call call, Exception exception, int id) {
                        // The progress is hidden and the confirm button comes back, so the user
                        // can start the download again.
                        progressLayout.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFileDownloaded(File response, int id) {
                        // A NullPointerException from these view updates is dropped so that the
                        // install check below still runs.
                        try {
                            progressLayout.setVisibility(View.GONE);
                            confirmButton.setText(activity.getResources().getString(R.string.install));
                            confirmButton.setVisibility(View.VISIBLE);
                        } catch (NullPointerException ignored) {
                        }
                        // The downloaded file is installed only if its package name and signatures
                        // match this app; otherwise nothing is installed.
                        if (isApkVerified(response)) {
                            installApk(response);
                        }
                    }
                }
        );
    }

    @Override
    public void attach(@NonNull PopupChain chain) {
        this.listener = chain;
    }

}
