/*
 * Keeps remembered accounts as a JSON object mapping name to password in one file, most recent
 * first. readAccounts and writeAccounts do the file I/O, each synchronized on the class.
 * saveAccount and delAccountFormSDCard read the whole map, change it and write it all back.
 * Without a resolvable Context, getFile is null, so nothing is read or written.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * 登录过的账号保存在外部存储的文件里（账号 -> 密码，最近的在前）
 */
public class LoginInfoUtils {

    private static final String FILE_NAME = "eltator_accounts.json";

    private static File getFile() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        // getExternalFilesDir returns null when external storage is unavailable, and the app's
        // internal files directory is used then.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, FILE_NAME);
    }

    private static synchronized LinkedHashMap<String, String> readAccounts() {
        LinkedHashMap<String, String> accounts = null;
        File file = getFile();
        if (file != null && file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // The whole file is read in one call. An empty file makes read return -1, which
                // Math.max turns into an empty string.
                byte[] bytes = new byte[(int) file.length()];
                int n = in.read(bytes);
                accounts = new Gson().fromJson(new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8),
                        new TypeToken<LinkedHashMap<String, String>>() {
                        }.getType());
            } catch (Exception e) {
                LogUtil.e("eltator", "readAccounts:" + e.getMessage());
            }
        }
        // Gson returns null for empty input, and read errors also leave accounts null, so callers
        // always receive a mutable map.
        return accounts == null ? new LinkedHashMap<String, String>() : accounts;
    }

    private static synchronized void writeAccounts(LinkedHashMap<String, String> accounts) {
        File file = getFile();
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(accounts).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("eltator", "writeAccounts:" + e.getMessage());
        }
    }

    /**
     * 登录成功后保存账号，放在最前
     */
    public static void saveAccount(String name, String pwd) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        LinkedHashMap<String, String> old = readAccounts();
        old.remove(name);
        LinkedHashMap<String, String> accounts = new LinkedHashMap<String, String>();
        // Putting this name into a fresh map first and then adding the rest moves it to the front:
        // saving b over {a, b} gives {b, a}. A null password is stored as "".
        accounts.put(name, pwd == null ? "" : pwd);
        accounts.putAll(old);
        writeAccounts(accounts);
    }

    /**
     * 删除保存的账号
     */
    public static void delAccountFormSDCard(String name) {
        LinkedHashMap<String, String> accounts = readAccounts();
        // remove returns null when the name was absent, so the file is rewritten only when
        // something was actually removed.
        if (accounts.remove(name) != null) {
            writeAccounts(accounts);
        }
    }
}
