/*
 * Static helpers that read Android permission state: most methods ask
 * ContextCompat.checkSelfPermission for one permission, and a few check special access gated on
 * the API level. Each check method returns false for a null context. hasPermission chains the
 * location-service, location, storage and camera checks and stops at the first failure.
 * mDeniedPermissionList is shared static state that missPermission consumes one entry at a time.
 */
package com.rallenia.common.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检测类
 */
public class PermissionCheckUtils {
    public static final String TAG = "PermissionCheckUtils";

    /**
     * Public, mutable and shared by every caller; missPermission removes names from it as they are
     * reported.
     */
    public static List<String> mDeniedPermissionList = new ArrayList<>();

    /**
     * Checks run in a fixed order and return at the first miss; for example, with location
     * services on, coarse granted and fine denied, it returns false without looking at storage or
     * camera. toPage does not affect the result.
     */
    public static boolean hasPermission(Context context, String toPage) {
        if (!PermissionCheckUtils.isLocationServiceEnable(context)) {//定位服务未开启
            return false;
        }
        boolean isEnableLocation = PermissionCheckUtils.checkAccessCoarseLocation(context);
        if (!isEnableLocation) {//没有粗略定位权限
            return false;
        }
        boolean isEnableFineLocation = PermissionCheckUtils.checkAccessFineLocation(context);
        if (!isEnableFineLocation) {//没有准确定位权限
            return false;
        }
        boolean isStorageEnable = PermissionCheckUtils.checkStorage(context);
        if (!isStorageEnable) {//没有存储空间权限
            return false;
        }
        boolean isEnableCamera = PermissionCheckUtils.checkCamera(context);
        if (!isEnableCamera) {//没有相机权限
            return false;
        }
        return true;
    }

    /**
     * Reports a name once and then forgets it; with the list holding CAMERA, the first call
     * returns true and empties the list, and a second call returns false. remove deletes only one
     * occurrence, so a name added twice reports true twice.
     */
    public static boolean missPermission(String name) {
        boolean result = false;
        if (mDeniedPermissionList.contains(name)) {
            result = true;
            mDeniedPermissionList.remove(name);
        }
        return result;
    }

    public static boolean checkReadSMS(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkReadCallLog(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkReadContacts(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkCanWriteSetting(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        //判断当前Api版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, writing system settings is a special access the user toggles,
            // so canWrite is asked; below that it counts as granted and the method returns true.
            result = Settings.System.canWrite(context);
        } else {
            result = true;
        }
        return result;
    }

    public static boolean checkShowInstallApp(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The result is negated: true means the app may not request package installs yet.
            // Before API 26 it returns false.
            result = !context.getPackageManager().canRequestPackageInstalls();
        } else {
            result = false;
        }
        return result;
    }

    public static boolean checkAccessCoarseLocation(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkWriteExternalStorage(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkCamera(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkMedia(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        // All three media permissions must be granted; the && chain stops at the first denied one.
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkReadExternalStorage(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkAccessFineLocation(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkWriteContacts(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkWriteCallLog(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    public static boolean checkStorage(Context context) {
        // The initial true is only a placeholder; a non-null context always overwrites it.
        boolean result = true;
        if (context == null) {
            return false;
        }
        // Storage counts as granted only when both write and read external storage are granted.
        result = checkWriteExternalStorage(context) && checkReadExternalStorage(context);
        return result;
    }

    /**
     * 判断定位服务(GPS或网络定位)是否可用
     */
    public static boolean isLocationServiceEnable(Context context) {
        // Unlike the check methods, this has no null guard and calls getSystemService directly on
        // the context.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS信息
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough; for example, GPS off with network location on returns true.
        return gpsStatus || networkStatus;
    }
}
