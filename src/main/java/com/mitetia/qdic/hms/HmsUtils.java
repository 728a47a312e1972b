/*
 * Two device checks: whether the hardware name reports a Kirin chip numbered 970 or higher, and
 * whether the mobile services report availability for a context.
 */
package com.mitetia.qdic.hms;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiAvailability;

public class HmsUtils {

    static final String TAG = HmsUtils.class.getSimpleName();

    public static boolean isPhoneSupportHIAI() {
        try {
            String hardwareName = Build.HARDWARE;
            if (hardwareName == null) {
                hardwareName = "";
            }
            if (hardwareName.toLowerCase().indexOf("kirin") >= 0) {
                // Keeps only the digits. For example, a name like "kirin980" gives "980", which
                // passes the 970 threshold. A name with no digits leaves an empty string,
                // Integer.valueOf then throws, and the catch returns false.
                String number = hardwareName.replaceAll("[^0-9]", "").trim();
                int number_int = Integer.valueOf(number).intValue();
                if (number_int >= 970) {
                    return true;
                }
            }
        } catch (Exception exception) {
            Log.i(TAG, exception.getMessage());
            return false;
        }
        return false;
    }

    public static boolean isHuaweiMobileServiceSupported(Context context) {
        int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        // 0 means the services are available
        return (result == 0);
    }

}
