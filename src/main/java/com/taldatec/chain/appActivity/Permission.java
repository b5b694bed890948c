/*
 * Checks whether storage read/write and camera permissions are granted, and asks for the ones that
 * are missing. cheackpermission rebuilds need_permission on each call, and requestPermission asks
 * only for what that list holds, so the check must run first. Below Android M every check passes
 * without asking.
 */
package com.taldatec.chain.appActivity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请支持
 */
public class Permission {

    private String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    private List<String> need_permission = new ArrayList<>();
    public int REQUEST_CODE = 2002;

    /**
     * 检测是否有权限
     * @return 已拥有全部权限时返回 true
     */
    public boolean cheackpermission(Activity context) {
        // Cleared first so that permissions granted since the last call are not asked for again.
        need_permission.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permission.length; i++){
                if (ContextCompat.checkSelfPermission(context,permission[i])!=PackageManager.PERMISSION_GRANTED)
                    need_permission.add(permission[i]);
            }
            // Example: if camera is granted and both storage permissions are denied, the list
            // holds two entries and the method returns false.
            if (need_permission.size()>0){
                return false;
            }else
                return true;
        }else
            return true;
    }

    /**
     * 获得权限
     *
     * @param context
     */
    public void requestPermission(Activity context) {
        // REQUEST_CODE comes back in the activity's permission result callback and identifies this
        // request.
        ActivityCompat.requestPermissions(context, need_permission.toArray(new String[need_permission.size()]),
                REQUEST_CODE);

    }
}
