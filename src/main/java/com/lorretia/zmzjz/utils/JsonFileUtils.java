package com.lorretia.zmzjz.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Lists kept as JSON files in the app's files folder.
 */
public class JsonFileUtils {

    /**
     * The cached province/city/area tree.
     */
    public static final String ADDRESS_FILE = "address.json";

    /**
     * The stored list, or an empty list when the file is missing or unreadable.
     */
    public static <T> List<T> readList(Context context, String fileName, Class<T> type) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                List<T> list = JSON.parseArray(source.readUtf8(), type);
                if (list != null) {
                    return list;
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static void saveList(Context context, String fileName, List<?> list) {
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(context.getFilesDir(), fileName)))) {
            sink.writeUtf8(JSON.toJSONString(list));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
