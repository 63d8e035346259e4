package app.adinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdClientTest {

    // The lookup is refused on the main thread; off it, the services package it checks for is a
    // hidden name (empty), which no installed package has.
    @Test
    public void lookupStopsAtTheHiddenServicesPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertThrows(IllegalStateException.class, () -> AdvertisingIdClient.getAdvertisingIdInfo(app));
        Future<?> lookup = Executors.newSingleThreadExecutor().submit(() -> {
            AdvertisingIdClient.getAdvertisingIdInfo(app);
            return null;
        });
        ExecutionException e = assertThrows(ExecutionException.class, lookup::get);
        assertTrue(e.getCause() instanceof GooglePlayServicesNotAvailableException);
    }

    // the report goes out for the share of calls it is given: all of them at 1, none at 0
    @Test
    public void reportFollowsItsSampleShare() {
        AdvertisingIdClient client = new AdvertisingIdClient(RuntimeEnvironment.getApplication(), -1L, true, false);
        AdvertisingIdClient.Info info = new AdvertisingIdClient.Info("id-1", false);
        assertTrue(client.reportInfo(info, true, 1.0F, 5L, "", null));
        assertFalse(client.reportInfo(info, true, 0.0F, 5L, "", null));
    }
}
