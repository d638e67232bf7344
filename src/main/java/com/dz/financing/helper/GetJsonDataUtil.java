package com.dz.financing.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets目录下的json文件
 */
public class GetJsonDataUtil {

    /**
     * Returns the whole file as a string, or what was read before an error ("" if the file is
     * missing).
     */
    public static String getJsonByFileName(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            // readLine drops line breaks, so lines are joined directly and a string literal split
            // across lines loses its newline.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
