package unnamed;

import android.content.Context;

import java.io.File;

public class DeviceUtils
{
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    /** Whether imei is a real IMEI: 15 digits with a valid Luhn check digit. */
    public static boolean checkImei(Context context, String imei)
    {
        if (imei == null || !imei.matches("\\d{15}"))
        {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++)
        {
            int digit = imei.charAt(i) - '0';
            if (i % 2 == 1)
            {
                digit *= 2;
                if (digit > 9)
                {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** An emulator reports an IMEI of zeros. */
    public static boolean isTestDevice(Context context, String imei)
    {
        return imei != null && imei.matches("0{15}");
    }

    /** Whether an su binary or a superuser app is present on the device. */
    public static boolean isRooted(Context context, String codApp)
    {
        for (String path : SU_PATHS)
        {
            if (new File(path).exists())
            {
                return true;
            }
        }
        return false;
    }
}
