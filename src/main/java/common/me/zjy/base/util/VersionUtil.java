package common.me.zjy.base.util;

import android.text.TextUtils;

/**
 * 返回boolean值
 */
public class VersionUtil {

    /**
     * 判断当前版本是否要更新
     */
    public static boolean isUp(String currentVersion, String newVersion) {

        boolean isUp = false;

        String[] currVersion;

        // An empty or null current version gives a zero-length array, so the loop never runs and
        // the result is false.
        if (!TextUtils.isEmpty(currentVersion)){
            currVersion = currentVersion.split("\\.");
        }else {
            currVersion = new String[0];
        }

        // split takes a regex, so the dot is escaped. A part that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        String[] remoteVersion = newVersion.split("\\.");
        for (int i = 0; i < currVersion.length; i++) {
            // A part the installed version lacks counts as 0 (1.0.1 is newer than 1.0).
            Integer curr = i < remoteVersion.length ? Integer.valueOf(remoteVersion[i]) : 0;
            if (Integer.valueOf(currVersion[i]) > curr) {
                isUp = true;
                break;
            }
            // An earlier part that is lower decides: 1.5 is not newer than 2.0.
            if (Integer.valueOf(currVersion[i]) < curr) {
                break;
            }
        }
        return isUp;
    }
}
