/*
 * Checks for and requests fine-location permission, and reads one high-accuracy position as an
 * RxJava Single. getLocation needs the permission to be granted already. requestLocationPermission
 * asks for it through an activity, whose permission-result callback receives
 * REQUEST_CODE_ASK_PERMISSIONS.
 */
package com.velbero.business

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class LocationProvider(val context: Context) {

    companion object {
        val REQUEST_CODE_ASK_PERMISSIONS = 123
    }

    fun checkPermission() : Boolean{
       return  ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun getLocation(): Single<Location> {
        // Without permission this fails at once instead of prompting, so callers must get the
        // permission first.
        if(!checkPermission())
            return Single.error(RuntimeException("Permission not granted"))

        val reactiveLocationProvider = ReactiveLocationProvider(context)
        val request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(1000)

        // Takes the first update. If none arrives within 10 seconds, the Single fails with a
        // timeout. The 1000 ms interval sets the requested update rate.
        return reactiveLocationProvider.getUpdatedLocation(request).timeout(10000, TimeUnit.MILLISECONDS).firstOrError()
    }

    fun requestLocationPermission(activity : Activity) {
        if(!checkPermission())
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_ASK_PERMISSIONS);
    }
}
