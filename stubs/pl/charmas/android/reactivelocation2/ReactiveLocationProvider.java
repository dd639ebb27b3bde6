/*
 * Stand-in for pl.charmas.android.reactivelocation2.ReactiveLocationProvider (pl.charmas.android:
 * android-reactive-location2 2.1). The real one asks Google Play services' fused location provider through a
 * GoogleApiClient, which cannot connect where Play services is not installed (as under Robolectric), so it never
 * gets a fix. This one takes the fixes from Android's LocationManager. Only what the app calls
 * (business/LocationProvider.kt): getUpdatedLocation(LocationRequest), plus getLastKnownLocation().
 */
package pl.charmas.android.reactivelocation2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context ctx) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The fixes LocationManager reports from now on, from the providers that suit the request's priority (high
     * accuracy: GPS and network; balanced / low power: network, else GPS; no power: passive), at the request's
     * interval and smallest displacement, ending after its number of updates. Fails at once when no such provider
     * is enabled, or with SecurityException without the location permission.
     */
    @SuppressLint("MissingPermission")
    public Observable<Location> getUpdatedLocation(final LocationRequest locationRequest) {
        Observable<Location> updates = Observable.<Location>create(emitter -> {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                throw new IllegalStateException("No LocationManager");
            }
            List<String> providers = providersFor(manager, locationRequest.getPriority());
            if (providers.isEmpty()) {
                throw new IllegalStateException("No location provider is enabled");
            }
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    emitter.onNext(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            emitter.setCancellable(() -> manager.removeUpdates(listener));
            for (String provider : providers) {
                // Only the interval and the smallest displacement are passed on; the request's
                // fastest interval and expiration time are ignored, though the real fused provider
                // honours both, so these updates end only through the take below or
                // unsubscription.
                manager.requestLocationUpdates(provider, locationRequest.getInterval(),
                        locationRequest.getSmallestDisplacement(), listener, Looper.getMainLooper());
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread());
        int count = locationRequest.getNumUpdates();
        return count > 0 && count < Integer.MAX_VALUE ? updates.take(count) : updates;
    }

    /** The most recent fix any enabled provider already has, if there is one (else completes empty). */
    @SuppressLint("MissingPermission")
    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(() -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the newest fix by timestamp across all enabled providers, whereas the
                    // real one asks the fused provider for its single last location.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
            return best == null ? Observable.<Location>empty() : Observable.just(best);
        });
    }

    private static List<String> providersFor(LocationManager manager, int priority) {
        List<String> wanted = new ArrayList<>();
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                wanted.add(LocationManager.GPS_PROVIDER);
                wanted.add(LocationManager.NETWORK_PROVIDER);
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                wanted.add(LocationManager.PASSIVE_PROVIDER);
                break;
            default:
                wanted.add(LocationManager.NETWORK_PROVIDER);
                wanted.add(LocationManager.GPS_PROVIDER);
                break;
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : wanted) {
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                enabled.add(provider);
                if (priority != LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    break;
                }
            }
        }
        return enabled;
    }
}
