/*
 * Writes a byte array to a file, creating any missing parent directories first. An I/O failure is
 * logged and then swallowed, so callers get no signal of it.
 */
package com.example.sdkdemo.version;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    //写入文件，缺少的目录一并创建
    public static void writeFile(File file, byte[] data) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.e("FileUtils", "writeFile " + file + ": " + e.getMessage());
        }
    }
}
