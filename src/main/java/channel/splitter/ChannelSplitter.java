/*
 * Copies each APK in a fixed source directory whose name starts with BAZIRIM and ends with .apk
 * into its own lowercased channel folder under a fixed output directory. main lists the files and
 * derives each channel from the fourth dash-separated part of the name. It then calls
 * copyChannelApk for each file. Finally it prints colored lists of successes and failures with the
 * elapsed seconds. Existing targets are not overwritten; they count as failures.
 */
package channel.splitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多渠道打包文件拆分
 */
public class ChannelSplitter {
    /** 多渠道输出APK目录 */
    private static final String SOURCE_DIR = "/Users/builder/Desktop/channel_apks";
    /** 结果输出目录 */
    private static final String OUTPUT_DIR = "/Users/builder/Desktop/package";
    /** 重置颜色 */
    private static final String RESET_COLOR = "\033[0m";
    /** 红色 */
    private static final String RED_COLOR = "\033[31m";
    /** 绿色 */
    private static final String GREEN_COLOR = "\033[32m";

    public static void main(String[] args) {
        List<File> channelApks = listChannelApks(new File(SOURCE_DIR));
        // A source directory that cannot be listed, is empty, or has no matching APKs ends the run
        // with no output.
        if (channelApks == null || channelApks.size() == 0) {
            return;
        }

        System.out.println("分文件夹开始,需要分文件夹的渠道有" + channelApks.size() + "个,请稍候...");
        System.out.println();

        long startTime = System.currentTimeMillis();

        List<String> successChannels = new ArrayList<>();
        List<String> failedChannels = new ArrayList<>();
        int successNum = 0;

        for (File apk : channelApks) {
            // A name with fewer than four dash-separated parts throws
            // ArrayIndexOutOfBoundsException here and stops the whole run. For example,
            // BAZIRIM-1.0-release-Store-signed.apk gives Store.
            String channel = extractChannelName(apk.getName());
            // The folder keeps the channel's original case here; copyChannelApk lowercases only
            // this last path segment.
            File outDir = new File(OUTPUT_DIR, channel);

            System.out.println("正在为" + channel + "渠道分文件夹");

            if (copyChannelApk(apk.getAbsolutePath(), outDir.getAbsolutePath())) {
                successChannels.add(channel);
                successNum++;
                System.out.println(GREEN_COLOR + channel + "渠道分文件夹成功" + RESET_COLOR);
            } else {
                failedChannels.add(channel);
                System.out.println(RED_COLOR + channel + "渠道分文件夹失败" + RESET_COLOR);
            }
        }

        // Integer division truncates, so a run shorter than one second reports 0 seconds.
        long spendSecond = (System.currentTimeMillis() - startTime) / 1000;

        System.out.println();
        System.out.println("分文件夹结束,成功为" + successNum + "个渠道分文件夹,共耗时: " + RED_COLOR + spendSecond + "秒" + RESET_COLOR);
        System.out.println();
        System.out.println("------------------------分成功的渠道------------------------");
        System.out.println();

        for (String channel : successChannels) {
            System.out.println(GREEN_COLOR + channel + RESET_COLOR);
        }

        System.out.println();
        System.out.println("------------------------分失败的渠道------------------------");

        if (failedChannels.size() == 0) {
            System.out.println();
            System.out.println(GREEN_COLOR + "无分失败的渠道" + RESET_COLOR);
        } else {
            System.out.println();

            for (String channel : failedChannels) {
                System.out.println(RED_COLOR + channel + RESET_COLOR);
            }

            System.out.println();
        }
    }

    /**
     * 列出多渠道输出目录下所有渠道的APK
     *
     * @param multiDir 多渠道输出目录
     * @return 所有渠道APK
     */
    private static List<File> listChannelApks(File multiDir) {
        List<File> channelList = new ArrayList<>();

        String[] apkList = multiDir.list();
        // Returns null rather than an empty list when the directory cannot be listed or has no
        // entries; main checks for both.
        if (apkList == null || apkList.length == 0) {
            return null;
        }

        for (String apkName : apkList) {
            // Matching is by name only and case-sensitive, so names such as bazirim-….apk or
            // BAZIRIM-….APK are skipped.
            if (apkName.endsWith(".apk") && apkName.startsWith("BAZIRIM")) {
                File apk = new File(multiDir, apkName);
                channelList.add(apk);
            }
        }

        return channelList;
    }

    /**
     * 提取APK文件名中的渠道
     *
     * @param apkFileName APK文件名
     * @return 渠道名称
     */
    private static String extractChannelName(String apkFileName) {
        // split takes a regex, but a dash has no special meaning there, so this splits on literal
        // dashes. parts[3] is read with no bounds check.
        String[] parts = apkFileName.split("-");
        return parts[3];
    }

    /**
     * 复制某个渠道的APK到对应目录
     *
     * @param sourcePath 源APK全路径
     * @param outputDir  输出目录
     * @return 复制操作是否成功
     */
    private static boolean copyChannelApk(String sourcePath, String outputDir) {
        // Only the channel's own folder name is lowercased.
        File channelDir = new File(outputDir);
        // For example, /out/Store becomes /out/store/ with a trailing separator, so the file name
        // can be appended below by plain string concatenation.
        outputDir = new File(channelDir.getParentFile(), channelDir.getName().toLowerCase()) + File.separator;

        if (!new File(sourcePath).exists()) {
            return false;
        }

        int lastOffset = sourcePath.lastIndexOf(File.separator);
        // substring keeps the leading separator, e.g. /src/BAZIRIM-a-b-Store-x.apk gives
        // /BAZIRIM-a-b-Store-x.apk. The directory part is dropped, so dashes in folder names
        // cannot shift the channel index.
        String apkFileName = sourcePath.substring(lastOffset);
        String channelName = extractChannelName(apkFileName);
        // For example, channel Store becomes bazirim_store.apk.
        String destFileName = "bazirim_" + channelName.toLowerCase() + ".apk";

        String out = outputDir + destFileName;
        // Refuses to copy a file onto itself when the source and target paths are the same string.
        if (out.equals(sourcePath)) {
            return false;
        }

        File outFile = new File(out);
        // An existing target file is never overwritten; the channel is reported as failed instead.
        if (outFile.exists() && outFile.isFile()) {
            return false;
        }

        File dir = new File(outputDir);
        // An already present channel folder is reused; only a failed mkdirs is reported as failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            // mkdirs creates any missing parent folders too, so the output root need not exist
            // beforehand.
            return false;
        }

        // try-with-resources closes both streams even when a read or write throws.
        try (FileInputStream in = new FileInputStream(sourcePath);
             FileOutputStream outStream = new FileOutputStream(outFile)) {

            // Copies in 1 KB chunks, writing only as many bytes as each read returned.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

            return true;
        } catch (IOException ignored) {}

        // Reached when any IOException is swallowed, for example an unopenable source or an
        // unwritable target, so the channel is counted as failed.
        return false;
    }

}
