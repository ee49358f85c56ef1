/*
 * Stores string values encrypted with CryptoUtils in two places: per-key entries in a
 * SharedPreferences file, and a JSON object named by prefsJson. readPrefs and writePrefs form one
 * pair over SharedPreferences. writeConfig merges the encrypted value into the JSON returned by
 * CommonUtils.readConfig, then publishes the result as a JVM system property and, when external
 * storage is mounted, as a file under .SystemConfig. readConfig parses that same
 * CommonUtils.readConfig output and decrypts a single field. Every method returns null or does
 * nothing when the name or key is blank, and catches every Throwable.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import crypto.CryptoUtils;
import util.CommonUtils;
import util.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class EncryptedStore {
    public static String readPrefs(Context context, String prefsName, String key) {
        if (context == null || CommonUtils.isBlank(prefsName) || CommonUtils.isBlank(key)) {
            return null;
        }
        try {
            // 获取指定的SP文件，默认模式：MODE_PRIVATE
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            // 获取对应的属性名（key）的值
            String base64 = prefs.getString(key, "");
            if (CommonUtils.isBlank(base64)) {
                return null;
            }

            // 对属性值进行解密
            return CryptoUtils.decrypt(CryptoUtils.getKey(), base64);

        } catch (Throwable e) {
        }

        return null;
    }

    public static String readConfig(String prefsJson, String key) {
        // readConfig and writeConfig lock on the class object, so a read cannot interleave with
        // another thread's read-merge-write; readPrefs and writePrefs take no lock.
        synchronized (EncryptedStore.class) {
            if (CommonUtils.isBlank(prefsJson) || CommonUtils.isBlank(key)) {
                return null;
            }
            try {
                String decodeBase64 = CommonUtils.readConfig(prefsJson);
                if (CommonUtils.isBlank(decodeBase64)) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(decodeBase64);

                // getString throws JSONException when the key is absent; the catch below turns
                // that into null.
                String value = jsonObject.getString(key);
                if (CommonUtils.isBlank(value)) {
                    return null;
                }
                return CryptoUtils.decrypt(CryptoUtils.getKey(), value);

            } catch (Throwable e) {
            }

            return null;

        }
    }

    public static void writePrefs(Context context, String prefsName, String key, String value) {
        if (CommonUtils.isBlank(prefsName) || CommonUtils.isBlank(key) || context == null) {
            return;
        }
        try {

            // 对属性值进行加密
            String encryptBase64 = CryptoUtils.encrypt(CryptoUtils.getKey(), value);

            // The map holds just this one key with its encrypted value.
            HashMap<String, String> propertiesMap = new HashMap<>();
            propertiesMap.put(key, encryptBase64);

            // 写文件
            PrefsUtils.writePrefs(context, prefsName, propertiesMap);

        } catch (Throwable e) {
        }

    }

    public static void writeConfig(String prefsJson, String key, String value) {
        synchronized (EncryptedStore.class) {
            if (CommonUtils.isBlank(prefsJson) || CommonUtils.isBlank(key)) {
                return;
            }
            try {
                String decodeBase64 = CommonUtils.readConfig(prefsJson);
                // Starting from an empty object means blank or unparsable existing content is
                // replaced by a config holding only this key, instead of aborting the write; e.g.
                // existing {"a":"x"} plus key b gives {"a":"x","b":<cipher>}.
                JSONObject jsonObject = new JSONObject();

                if (CommonUtils.isNotBlank(decodeBase64)) {
                    try {
                        jsonObject = new JSONObject(decodeBase64);
                    } catch (Exception e) {
                        jsonObject = new JSONObject();
                    }
                }

                jsonObject.put(key, CryptoUtils.encrypt(CryptoUtils.getKey(), value));

                String json = jsonObject.toString();

                try {
                    // The property is named by prefsJson itself; a failure here is ignored so the
                    // file write is still attempted.
                    System.setProperty(prefsJson, json);
                } catch (Throwable e2) {
                }

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // For prefsJson "cfg" this resolves to .SystemConfig/cfg under the external
                    // storage root.
                    String filePath = ".SystemConfig" + File.separator + prefsJson;

                    try {
                        // 写入外部存储中对应的配置文件
                        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            return;
                        }
                        File guidFile = new File(Environment.getExternalStorageDirectory(), filePath);
                        // A directory with this name is left alone: opening it for writing fails.
                        guidFile.getParentFile().mkdirs();
                        // try-with-resources closes the stream; the file is overwritten in full
                        // with the UTF-8 JSON.
                        try (FileOutputStream out = new FileOutputStream(guidFile)) {
                            out.write(json.getBytes("UTF-8"));
                        }

                    } catch (Exception e3) {
                    }

                }
            } catch (Throwable e) {
            }

            return;
        }
    }
}
