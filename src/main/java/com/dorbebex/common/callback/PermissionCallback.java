/*
 * Reports one permission request's outcome: whether it was allowed, its request code and
 * permission.
 */
package com.dorbebex.common.callback;

public interface PermissionCallback {
    /**
     * cancel is true when the request was dismissed without an answer (no results came back).
     */
    void onResult(boolean allowPermission, int requestCode, String permission, boolean cancel);
}
