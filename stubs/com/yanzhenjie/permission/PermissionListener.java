// Stands in for com.yanzhenjie.permission.PermissionListener (AndPermission 1.0.2): the result of a permission request.
package com.yanzhenjie.permission;

public interface PermissionListener {

    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
