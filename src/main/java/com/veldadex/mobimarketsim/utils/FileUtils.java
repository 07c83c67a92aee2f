/*
 * Reads and writes files whose text passes through ByteCodec: writeTextFile encodes a string's
 * bytes and writes them, and readFileAsText reads the raw bytes back and decodes them into a
 * string. The byte-level helpers copy through a 1024-byte buffer.
 */
package com.veldadex.mobimarketsim.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import codec.bytes.encoding.ByteCodec;

public class FileUtils {
    private static final int BUFFER_SIZE = 1024;
    public static byte[] encodeString(String content)throws Exception{
        // Uses the platform default charset, as does decodeToString, so text round-trips only when
        // both run with the same charset.
        byte[] keys=content.getBytes();
        return ByteCodec.encode(keys);
    }
    public static String readFileAsText(String filePath)
            throws Exception {
        byte[] data=readFileBytes(filePath);
        return decodeToString(data);
    }

    public static  byte[] readFileBytes(String filePath)
            throws Exception {
        byte[] data=new byte[0];
        File file=new File(filePath);
        // A missing file yields an empty array rather than an exception.
        if(!file.exists()) {
            return data;
        }
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(2 * BUFFER_SIZE);
        byte[] buf = new byte[BUFFER_SIZE];
        int bytesRead = -1;
        try {
            while ((bytesRead = (fis.read(buf))) !=  -1) {
                bos.write(buf, 0, bytesRead);
                bos.flush();
            }
        } finally {
            bos.close();
            fis.close();
        }
        return bos.toByteArray();
    }
    public static String decodeToString(byte[] data)throws Exception{
        return new String(ByteCodec.decode(data));
    }
    public static void writeTextFile(String fileName,String content)throws Exception{
        byte[] data=encodeString(content);
        writeBytesToFile(data,fileName);
    }

    public static void writeBytesToFile(byte[]data,String fileName)throws Exception{
        InputStream sbs=new ByteArrayInputStream(data);
        File file=new File(fileName);
        // Missing parent folders are created before the file is opened.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        // FileOutputStream truncates an existing file, so the new data replaces its old content
        // rather than being appended.
        OutputStream fos= new FileOutputStream(file);
        byte[] buf = new byte[BUFFER_SIZE];
        int bytesRead = -1;
        try {
            while ((bytesRead= sbs.read(buf)) !=  -1) {
                fos.write(buf, 0, bytesRead);
                fos.flush();
            }
        } finally {
            fos.close();
            sbs.close();
        }
    }
}
