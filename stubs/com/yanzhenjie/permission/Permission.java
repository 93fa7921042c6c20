// Stands in for com.yanzhenjie.permission.Permission (AndPermission 1.0.2): the request built by AndPermission.with(...).
package com.yanzhenjie.permission;

public interface Permission {

    Permission permission(String... permissions);

    Permission requestCode(int requestCode);

    /**
     * Asks for the permissions not yet granted; when all are granted already, the target's
     * onRequestPermissionsResult is called at once with every result PERMISSION_GRANTED.
     */
    void send();
}
