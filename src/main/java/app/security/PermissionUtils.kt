/*
 * Checks, requests and interprets Android runtime permissions, with calendar read and write as a
 * ready-made set. Checking treats the overlay permission as a special setting rather than a
 * runtime grant, and requesting does nothing below M. Results are read back through
 * handlePermissionsResult, which filters by request code and reports one all-or-nothing outcome.
 */
package app.security

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object PermissionUtils {
    // Calendar read and write permissions
    @JvmStatic
    val calendarPermissions = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    
    /**
     * Check if all required permissions are granted
     */
    @JvmStatic
    fun arePermissionsGranted(appContext: Context, permissionsArray: Array<String>): Boolean {
        // Skip on older Android versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M, permissions are granted at install time, so every permission counts as
            // granted.
            return true
        }
        
        // Special handling for overlay permission
        for (permission in permissionsArray) {
            // Overlay access isn't reported by checkSelfPermission; it's a separate setting read
            // through canDrawOverlays.
            if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
                if (!Settings.canDrawOverlays(appContext)) {
                    return false
                }
            } else if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
    
    /**
     * Request permissions from an Activity
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissionsArray: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M no request is made, so no result arrives for this request code.
            ActivityCompat.requestPermissions(activity, permissionsArray, requestCode)
        }
    }
    
    /**
     * Handle permission results
     */
    @JvmStatic
    fun handlePermissionsResult(
        requestCode: Int,
        grantResults: IntArray,
        expectedRequestCode: Int,
        onPermissionsResult: (Boolean) -> Unit
    ) {
        // Results for other requests, and empty results from an interrupted request, leave the
        // callback uncalled.
        if (requestCode != expectedRequestCode) {
            return
        }
        
        if (grantResults.isEmpty()) {
            return
        }
        
        // One denial decides the outcome; e.g. results [GRANTED, DENIED] report false.
        var allGranted = true
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allGranted = false
                break
            }
        }
        
        onPermissionsResult(allGranted)
    }
    
    /**
     * Check if no rationale should be shown for any of the permissions
     * (e.g. the user selected "Don't ask again")
     */
    @JvmStatic
    fun isPermissionPermanentlyDenied(activity: Activity, permissions: Array<String>): Boolean {
        // Stops at the first permission with no rationale to show; Android also reports no
        // rationale for a permission never requested, so this is meaningful only after a denial.
        for (permission in permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }
}
