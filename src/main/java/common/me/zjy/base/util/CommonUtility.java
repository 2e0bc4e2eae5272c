/*
 * Static helpers that read a stream into text, check the format of a phone number and read the
 * device's ANDROID_ID.
 */
package common.me.zjy.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CommonUtility {

    /**
     * 读出整个流（UTF-8），读完关闭
     */
    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            // Reads in 4 KB chunks until read returns -1; the stream is closed in finally on every
            // path.
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // On a read error, the bytes read so far come back decoded with the platform charset
            // instead of an exception.
            return out.toString();
        } finally {
            try {
                is.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * 11位，1开头的手机号
     */
    public static boolean isPhone(String phone) {
        // Null and empty input is rejected first; "13812345678" matches, while "12812345678"
        // (second digit 2) and any length other than 11 do not.
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
