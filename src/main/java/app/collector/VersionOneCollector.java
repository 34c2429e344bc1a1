/*
 * Supplies the collectors for device data version 1.1 as one ordered list: thirty-five fixed
 * collectors followed by those that LocationProvider.providers() returns. List order is the order
 * the entries are written, so moving an item changes the output. VersionedCollector.getCollectors
 * calls createCollectors only while its cached list is null and then keeps the result, so a given
 * instance builds this list once.
 */
package app.collector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.collector.base.DataCollector;
import app.collector.bluetooth.BluetoothAddressCollector;
import app.collector.bluetooth.BluetoothEnabledCollector;
import app.collector.bluetooth.BondedDevicesCollector;
import app.collector.device.Abi32Collector;
import app.collector.device.Abi64Collector;
import app.collector.device.SerialNumberCollector;
import app.packages.InstalledPackages;
import app.packages.InstallerPackage;
import app.packages.SafeModeState;
import app.packages.SharedLibraryCount;
import app.packages.SystemFeatureCount;
import app.storage.ExternalStorageState;
import device.globalsettings.GlobalSettingInt;
import device.info.AdvertisingIdProvider;
import device.info.BluetoothNameProvider;
import device.info.DeviceModelProvider;
import device.info.IpAddressProvider;
import device.info.LocaleProvider;
import device.info.LocationProvider;
import device.info.OsVersionProvider;
import device.info.ReleaseNameProvider;
import device.info.ScreenSizeProvider;
import device.info.StaticValueProvider;
import device.info.TimeZoneProvider;
import device.os.PreviewSdkProvider;
import device.os.SecurityPatchProvider;
import device.securesettings.GlobalOrSecureInt;
import device.securesettings.GlobalOrSecureIntFallback;
import device.securesettings.SecureInt;
import device.securesettings.SecureIntSdk19;
import device.securesettings.SecureIntSdk21;
import device.securesettings.SecureSettingIntSdk21;
import device.securesettings.SecureStringField;
import device.securesettings.SecureStringList;
import device.systemsettings.SystemInt;
import device.systemsettings.SystemIntLegacy;

/**
 * The collectors of device data version 1.1, in the order their entries are written.
 */
public final class VersionOneCollector extends VersionedCollector {

    /**
     * Called by VersionedCollector on the first getCollectors call, inside that synchronized
     * method, so it needs no locking of its own.
     */
    @Override
    protected List<DataCollector> createCollectors() {
        // Arrays.asList gives a fixed-size list whose add methods throw
        // UnsupportedOperationException, so it is copied into an ArrayList before the location
        // providers are appended below.
        List<DataCollector> collectors = new ArrayList<>(Arrays.asList(
                new DeviceModelProvider(), new OsVersionProvider(), new ReleaseNameProvider(),
                new PreviewSdkProvider(), new SecurityPatchProvider(), new LocaleProvider(),
                new TimeZoneProvider(), new ScreenSizeProvider(), new StaticValueProvider(),
                new AdvertisingIdProvider(), new IpAddressProvider(), new BluetoothNameProvider(),
                new BluetoothAddressCollector(), new BluetoothEnabledCollector(), new BondedDevicesCollector(),
                new Abi32Collector(), new Abi64Collector(), new SerialNumberCollector(),
                new InstalledPackages(), new InstallerPackage(), new SafeModeState(),
                new SharedLibraryCount(), new SystemFeatureCount(), new ExternalStorageState(),
                new GlobalSettingInt(), new GlobalOrSecureInt(), new GlobalOrSecureIntFallback(),
                new SecureInt(), new SecureIntSdk19(), new SecureIntSdk21(), new SecureSettingIntSdk21(),
                new SecureStringField(), new SecureStringList(), new SystemInt(), new SystemIntLegacy()));
        // The location providers come after all fixed collectors, so their entries are written
        // last.
        collectors.addAll(new LocationProvider().providers());
        return collectors;
    }
}
