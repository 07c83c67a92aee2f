package com.veldadex.mobimarketsim.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * @class ZipUtils
 * <p/>
 * 功能描述：压缩解压缩 工具类
 */
public class ZipUtils {

    /**
     * <p>
     * 功能描述：缓冲区
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * <p>
     * 功能描述：多文件压缩
     *
     * @param files 要压缩的多个文件
     * @param zip   压缩包
     */
    public static void zipFiles(Collection<File> files, File zip) throws IOException {
        // Each given file or directory becomes a root-level entry, because base starts empty.
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zip), BUFFER_SIZE));
        for (File file : files) {
            addToZip(file, zipOut, "");

        }
        zipOut.close();
    }

    /**
     * <p>
     * 功能描述：列出zip中的文件名称
     *
     * @param zipFile 压缩包
     * @throws IOException
     */
    public static ArrayList<String> listZipEntries(File zipFile)
            throws IOException {
        ArrayList<String> entryNames = new ArrayList<String>();
        Enumeration<?> enu = zipEntries(zipFile);
        while (enu.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) enu.nextElement();
            // decodeEntryName gives one char per UTF-8 byte; reading those bytes back as UTF-8
            // gives the entry's own name, non-Latin characters included.
            entryNames.add(new String(decodeEntryName(ze).getBytes("8859_1"),
                    "utf-8"));
        }
        return entryNames;
    }

    /**
     * <p>
     * 功能描述：多文件压缩，并设置压缩包注释
     *
     * @param files   要压缩的多个文件
     * @param zip     压缩包
     * @param comment 压缩包注释
     * @throws IOException
     */
    public static void zipFilesWithComment(Collection<File> files, File zip,
                                           String comment) throws IOException {
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zip), BUFFER_SIZE));
        for (File file : files) {
            addToZip(file, zipOut, "");

        }
        // Must be set before close, which writes the archive comment.
        zipOut.setComment(comment);
        zipOut.close();
    }

    /**
     * <p>
     * 功能描述：获取条目名称并转换编码
     *
     * @param ze 压缩条目
     * @return 转换后的名称
     * @throws UnsupportedEncodingException
     */
    private static String decodeEntryName(ZipEntry ze)
            throws UnsupportedEncodingException {
        // Reads the name's UTF-8 bytes as ISO-8859-1, one char per byte. ASCII names are
        // unchanged; a character taking three UTF-8 bytes becomes three chars.
        return new String(ze.getName().getBytes("utf-8"), "8859_1");
    }

    /**
     * <p>
     * 功能描述：解压文件
     *
     * @param zipFile 被解压文件name
     * @param descDir 解压文件路径
     * @throws IOException
     */
    public static void unzip(File zipFile, String descDir) throws IOException {
        // Creates the destination with any missing parents.
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        ZipFile zip = new ZipFile(zipFile);
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries
                .hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            InputStream in = zip.getInputStream(entry);
            String outPath = (descDir + File.separator + entry.getName());

            File file = new File(outPath);
            //跳过解压目标目录之外的条目
            if (!file.getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)) {
                in.close();
                continue;
            }
            //判断路径是否存在,不存在则创建文件路径
            if (!file.exists()) {
                File fileParentDir = file.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }

                // Names ending in "/" are directory entries. They are created here and get no
                // content below.
                if (outPath.endsWith("/")) {
                    file.mkdirs();
                    in.close();
                } else {
                    file.createNewFile();
                }
            }
            //判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
            if (!outPath.endsWith("/")) {
                // An existing file at the path is overwritten.
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            }
        }
    }

    /**
     * <p>
     * 功能描述：解压名称包含指定字符串的文件
     *
     * @param zipFile  被解压文件
     * @param descDir  解压文件路径
     * @param fileName 条目名称需包含的字符串
     * @return 解压出的文件
     * @throws IOException
     */
    public static ArrayList<File> unzipMatching(File zipFile, String descDir,
                                                String fileName) throws IOException {
        ArrayList<File> files = new ArrayList<File>();
        File pathFile = new File(descDir);
        // Unlike unzip, this creates only the last directory level. fileName is a substring match
        // on the raw entry name, so an empty fileName matches every file entry; folder entries are
        // skipped, as each file's folders are made below.
        if (!pathFile.exists()) {
            pathFile.mkdir();
        }
        ZipFile zip = new ZipFile(zipFile);
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries
                .hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.getName().contains(fileName) && !entry.isDirectory()) {
                InputStream in = zip.getInputStream(entry);
                String outPath = (descDir + File.separator + entry.getName());

                File file = new File(outPath);
                //跳过解压目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)) {
                    in.close();
                    continue;
                }
                //判断路径是否存在,不存在则创建文件路径
                if (!file.exists()) {
                    File fileParentDir = file.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }

                    file.createNewFile();
                }

                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                // Lists only entries actually written, in archive order.
                files.add(file);
            }
        }
        return files;
    }

    /**
     * <p>
     * 功能描述：获取zip中的条目
     *
     * @param zipFile 压缩包
     * @return 条目枚举
     * @throws IOException
     */
    private static Enumeration<?> zipEntries(File zipFile) throws IOException {
        return (new ZipFile(zipFile)).entries();
    }

    /**
     * <p>
     * 功能描述：获取条目注释（ZipFile 已解码，无需转换编码）
     *
     * @param ze 压缩条目
     * @return 条目注释，无注释时为 null
     * @throws UnsupportedEncodingException
     */
    public static String getEntryComment(ZipEntry ze)
            throws UnsupportedEncodingException {
        return ze.getComment();
    }

    /**
     * <p>
     * 功能描述：将文件或目录递归写入压缩流
     *
     * @param file 要压缩的文件或目录
     * @param out  压缩输出流
     * @param base 条目名称前缀
     * @throws IOException
     */
    private static void addToZip(File file, ZipOutputStream out, String base)
            throws IOException {
        // A child's name is its parent's entry name plus File.separator. For example, directory
        // "a" holding "b.txt" gives "a/b.txt" where the separator is '/'.
        String entryName = base
                + (base.trim().length() == 0 ? "" : File.separator)
                + file.getName();
        if (!file.isDirectory()) {
            byte[] bytes = new byte[BUFFER_SIZE];

            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(file), BUFFER_SIZE);
            ZipEntry entry = new ZipEntry(entryName);
            out.putNextEntry(entry);
            int count;
            while ((count = bis.read(bytes)) != -1) {
                out.write(bytes, 0, count);
            }
            bis.close();
            out.flush();
            out.closeEntry();

        } else {
            // Directories get no entry of their own, so empty directories are left out of the
            // archive.
            File[] files = file.listFiles();
            for (File child : files) {
                addToZip(child, out, entryName);
            }
        }
    }
}
