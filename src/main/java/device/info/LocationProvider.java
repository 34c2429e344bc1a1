/*
 * Finds one device location and hands out latitude and longitude collectors that read it.
 * findLocation tries four sources in order: the fused provider first, then three location-manager
 * last-known fixes. It caches the first non-null result, which both non-static inner collectors
 * share through their enclosing instance, so latitude and longitude come from the same fix. If
 * every source returns null, collection fails with the unsupported error code.
 */
package device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.collector.base.BaseDataCollector;
import app.collector.base.DataCollectionException;
import app.collector.base.DataCollectionException.CollectionErrorCode;
import app.collector.base.DataCollector;
import atd.logging.Logger;

import unnamed.StringDecoder;

public final class LocationProvider {
    /**
     * Holds the cached fix shared by both value collectors. Once set it is never cleared, so later
     * calls return the same location for the life of this instance.
     */
    private Location lastLocation = null;

    /**
     * New source objects are made on each call. The list order sets priority, since findLocation
     * stops at the first source that yields a location.
     */
    private List<LocationSource> locationSources() {
        return Arrays.asList(
            (LocationSource)new FusedLocationSource(),
            (LocationSource)new PassiveLocationSource(),
            (LocationSource)new NetworkLocationSource(),
            (LocationSource)new GpsLocationSource()
        );
    }

    public Collection<? extends DataCollector> providers() {
        return Arrays.asList(
            new LatitudeProvider(),
            new LongitudeProvider()
        );
    }

    /**
     * Synchronized so that a second concurrent collector waits, then finds the cache already
     * filled instead of querying the sources again.
     */
    public synchronized Location findLocation(Context context) throws DataCollectionException {
        if(this.lastLocation != null)
            return this.lastLocation;

        for(LocationSource src : this.locationSources()) {
            this.lastLocation = src.locate(context);

            if(this.lastLocation != null)
                return this.lastLocation;
        }

        // Reached only when all four sources returned null, which leaves the cache null so that a
        // later call tries them again.
        throw new DataCollectionException(CollectionErrorCode.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
    }


    /**
     * Only classes nested in LocationProvider can subclass this, since the constructor is private.
     * Each subclass inherits the one required permission.
     */
    public abstract class LocationValueProvider extends BaseDataCollector {
        private LocationValueProvider() {}

        @Override
        public List<String> requiredPermissions() {
            return Collections.singletonList(StringDecoder.decode(-25527828347952L));
        }
    }

    public final class LatitudeProvider extends LocationValueProvider {
        @Override
        public Object collectData(Context context) throws DataCollectionException {
            return latitude(context);
        }

        public Double latitude(Context context) throws DataCollectionException {
            return findLocation(context).getLatitude();
        }

        @Override
        public String getKey() {
            return StringDecoder.decode(-26425476512816L);
        }
    }

    public final class LongitudeProvider extends LocationValueProvider {
        @Override
        public Object collectData(Context context) throws DataCollectionException {
            return longitude(context);
        }

        public Double longitude(Context context) throws DataCollectionException {
            return findLocation(context).getLongitude();
        }

        @Override
        public String getKey() {
            return StringDecoder.decode(-26446951349296L);
        }
    }


    /**
     * Returning null signals that no location is available, which lets findLocation move on to the
     * next source.
     */
    public static interface LocationSource {
        public Location locate(Context context);
    }

    public static final class FusedLocationSource implements LocationSource {
        private static final String tag = "b";

        @SuppressLint("MissingPermission")
        @Override
        public Location locate(Context context) {
            try {
                // A NoClassDefFoundError from here or from the await means the Play services
                // location library is absent, and it is treated as no location.
                FusedLocationProviderClient locationClient = new FusedLocationProviderClient(context);

                // The last-location task may complete with null, which is returned as it is and
                // makes findLocation try the next source.
                Task<Location> fusedLocationTask = locationClient.getLastLocation();

                // Wait at most 500 ms for the last known fused location
                return Tasks.await(fusedLocationTask, 500L, TimeUnit.MILLISECONDS);
            } catch(NoClassDefFoundError e) {
                return null;
            } catch (InterruptedException e) {
                // The interrupt, execution and timeout cases are each logged as a warning and then
                // end as a null result.
                Logger.warn(tag, StringDecoder.decode(-25708216974384L), e);
                return null;
            } catch (ExecutionException e) {
                Logger.warn(tag, StringDecoder.decode(-25901490502704L), e);
                return null;
            } catch (TimeoutException e) {
                Logger.warn(tag, StringDecoder.decode(-26202138213424L), e);
                return null;
            }
        }
    }

    public static final class PassiveLocationSource implements LocationSource {
        @SuppressLint("MissingPermission")
        @Override
        public Location locate(Context context) {
            // Each location-manager source returns that provider's cached last fix without
            // requesting a new one. A missing service yields null.
            LocationManager locationManager = (LocationManager)context.getSystemService(StringDecoder.decode(-26369641937968L));
            return locationManager != null
                ? locationManager.getLastKnownLocation(StringDecoder.decode(-26408296643632L))
                : null;
        }
    }

    public static final class NetworkLocationSource implements LocationSource {
        @SuppressLint("MissingPermission")
        @Override
        public Location locate(Context context) {
            LocationManager locationManager = (LocationManager)context.getSystemService(StringDecoder.decode(-26468426185776L));
            return locationManager != null
                ? locationManager.getLastKnownLocation(StringDecoder.decode(-26507080891440L))
                : null;
        }
    }

    public static final class GpsLocationSource implements LocationSource {
        @SuppressLint("MissingPermission")
        @Override
        public Location locate(Context context) {
            LocationManager locationManager = (LocationManager)context.getSystemService(StringDecoder.decode(-26541440629808L));
            return locationManager != null
                ? locationManager.getLastKnownLocation(StringDecoder.decode(-26580095335472L))
                : null;
        }
    }
}
