/*
 * Binds to a remote service after checking Google Play services availability, reads an advertising
 * ID and limit-ad-tracking flag into an Info, and can report the outcome on a background thread.
 * connect must succeed before fetchInfo. connect, fetchInfo and disconnect refuse the main thread
 * and synchronize on the instance, while the watchdog field is guarded by the separate lock
 * object. A WatchdogThread started by resetWatchdog disconnects after timeoutMs without a fetch,
 * and fetchInfo reconnects only when that watchdog has finished. reportInfo builds a parameter map
 * and hands it to InfoSender, which sends it through HttpUtil.
 */
package app.adinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.H7d278fb7;

import adservice.StatEntry;
import adservice.StatEntryBinder;

import com.google.android.gms.common.BlockingServiceConnection;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.stats.ConnectionTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient {
	/**
	 * Idle period before the watchdog disconnects; zero or negative means resetWatchdog never
	 * creates a watchdog.
	 */
	final long timeoutMs;
	/**
	 * Guards watchdog; where both monitors are held, the instance monitor is taken first, as in
	 * fetchInfo and connect.
	 */
	final Object lock;

	/**
	 * Set by connect once the binder arrives and cleared by disconnect; non-null whenever
	 * connected is true.
	 */
	StatEntry service;

	BlockingServiceConnection client;

	boolean connected;

	WatchdogThread watchdog;

	private final Context context;

	public AdvertisingIdClient(Context context,
			long timeoutMs, boolean enableFallback, boolean unusedFlag) {
		lock = new Object();
		Preconditions.checkNotNull(context);
		// With fallback on, the application context replaces the given one; a null application
		// context leaves the original in place.
		if (enableFallback) {
			Context appCtx = context.getApplicationContext();
			if (appCtx != null) {
				context = appCtx;
			}
		}
		this.context = context;
		this.connected = false;
		this.timeoutMs = timeoutMs;
	}

	public static void setDebugMode(boolean enabled) {
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws GooglePlayServicesNotAvailableException, IOException {
		// A timeout of -1 means no watchdog is started, so this one-shot client depends on the
		// finally block to unbind.
		AdvertisingIdClient client = new AdvertisingIdClient(context, -1L,
				true, false);
		try {
			long startTime;
			startTime = SystemClock.elapsedRealtime();
			client.connect(false);
			Info info = client.fetchInfo(-1);
			long timeTaken;
			timeTaken = SystemClock.elapsedRealtime() - startTime;
			// With share 0.0F, reportInfo continues only when Math.random() returns exactly 0.0,
			// so a report is almost never sent.
			client.reportInfo(info, true,
					0.0F, timeTaken, "", null);
			return info;
		} catch (Throwable throwable) {
			// The failure report carries the throwable's class name and elapsed -1; the same
			// throwable is then rethrown unchanged.
			client.reportInfo(null, true, 0.0F, -1L, "", throwable);
			throw throwable;
		} finally {
			client.disconnect();
		}
	}

	public final void disconnect() {
		Preconditions.checkNotMainThread(H7d278fb7._se_v1("").intern());
		synchronized (this) {
			// Nothing to release if connect never stored a connection or disconnect already ran,
			// so a repeated call returns here.
			if (this.context == null || this.client == null) {
				return;
			}
			try {
				// Only a completed connection is unbound; an unbind failure is logged and the
				// fields are still cleared.
				if (this.connected) {
					ConnectionTracker.getInstance().unbindService(this.context, this.client);
				}
			} catch (Throwable t) {
				Log.i(H7d278fb7._se_v1("").intern(),
						H7d278fb7._se_v1("").intern(), t);
			}
			this.connected = false;
			this.service = null;
			this.client = null;
		}
	}

	protected final void connect(boolean shouldStartWatchdog)
			throws GooglePlayServicesNotAvailableException, IOException {
		Preconditions.checkNotMainThread(H7d278fb7._se_v1("").intern());
		synchronized (this) {
			// The old binding is dropped first; the instance monitor is reentrant, so disconnect
			// can take it again.
			if (connected) {
				disconnect();
			}
			try {
				context.getPackageManager().getPackageInfo(
						H7d278fb7._se_v1("").intern(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package surfaces as GooglePlayServicesNotAvailableException with code
				// 9.
				throw new GooglePlayServicesNotAvailableException(9);
			}
			int errorCode;
			errorCode = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this.context,
					12451000);
			// Availability results 0 and 2 are accepted; any other code becomes an IOException.
			if ((errorCode != 0) && (errorCode != 2)) {
				throw new IOException(
						H7d278fb7._se_v1("").intern());
			}
			BlockingServiceConnection tmpConnection = new BlockingServiceConnection();
			Intent tmpServiceIntent = new Intent(
					H7d278fb7._se_v1("").intern());
			tmpServiceIntent
					.setPackage(H7d278fb7._se_v1("").intern());
			boolean bound;
			try {
				// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
				// already running.
				bound = ConnectionTracker
						.getInstance().bindService(context, tmpServiceIntent,
						tmpConnection, 1);
			} catch (Throwable t) {
				throw new IOException(t);
			}
			if (!bound) {
				throw new IOException(H7d278fb7._se_v1("").intern());
			}
			// Stored before waiting so a later disconnect clears it, although connected stays
			// false until the binder arrives.
			client = tmpConnection;
			try {
				// Blocks up to 10 seconds for the binder; interruption and any other failure both
				// surface as IOException.
				service = StatEntryBinder
						.fromBinder(tmpConnection.getServiceWithTimeout(
								10000L, TimeUnit.MILLISECONDS));
			} catch (InterruptedException e) {
				throw new IOException(H7d278fb7._se_v1("").intern());
			} catch (Throwable t) {
				throw new IOException(t);
			}
			connected = true;
			if (shouldStartWatchdog)
				resetWatchdog();
		}
	}

	private final Info fetchInfo(int i) throws IOException {
		Preconditions.checkNotMainThread(H7d278fb7._se_v1("").intern());
		Info info;
		synchronized (this) {
			// After a watchdog expiry, connected is false and finished is true; any other
			// disconnected state, such as connect never having run, is an error.
			if (!this.connected) {
				// Reconnect only when the watchdog has closed the connection
				synchronized (this.lock) {
					if (this.watchdog == null || !this.watchdog.finished) {
						throw new IOException(H7d278fb7._se_v1("").intern());
					}
				}
				try {
					this.connect(false);
				} catch (Exception e) {
					throw new IOException(H7d278fb7._se_v1("").intern(), e);
				}
				if (!this.connected) {
					throw new IOException(H7d278fb7._se_v1("").intern());
				}
			}
			Preconditions.checkNotNull(this.client);
			Preconditions.checkNotNull(this.service);
			try {
				info = new Info(this.service.getAdvertisingId(),
						this.service.isLimitAdTracking(true));
			} catch (RemoteException e) {
				Log.i(
						H7d278fb7._se_v1("").intern(),
						H7d278fb7._se_v1("").intern(),
						e);
				throw new IOException(H7d278fb7._se_v1("").intern());
			}
		}
		// Called after leaving the instance monitor because resetWatchdog joins the old watchdog,
		// whose expire calls disconnect and needs that same monitor.
		this.resetWatchdog();
		return info;
	}

	/**
	 * Unbinds when the client is garbage-collected without an explicit disconnect.
	 */
	@Override
	protected final void finalize() throws Throwable {
		this.disconnect();
		super.finalize();
	}

	private final void resetWatchdog() {
		synchronized (this.lock) {
			// Counting down the latch lets the waiting watchdog finish without expiring; join then
			// waits until it has ended.
			if (this.watchdog != null) {
				this.watchdog.latch.countDown();
				try {
					this.watchdog.join();
				} catch (InterruptedException e) {
				}
			}
			// With timeoutMs zero or negative, the previous watchdog reference is kept and no new
			// thread starts.
			if (this.timeoutMs > 0L) {
				this.watchdog = new WatchdogThread(this, this.timeoutMs);
			}
		}
	}

	final boolean reportInfo(Info infoObj,
			boolean keyOne, float floatOne, long elapsedMs, String resultData,
			Throwable error) {
		// Reports are sent for the given share of calls
		if (Math.random() > floatOne) {
			return false;
		}
		HashMap params = new HashMap();
		String firstKey = H7d278fb7._se_v1("").intern();
		String enabledValue = H7d278fb7._se_v1("").intern();
		params.put(firstKey,
				enabledValue);
		if (infoObj != null) {
			// Limited tracking reuses enabledValue. Only the ID's length is sent, e.g. a
			// 36-character ID becomes "36".
			String limitValue = infoObj.isLimitAdTracking() ? enabledValue : H7d278fb7._se_v1("").intern();
			params.put(H7d278fb7._se_v1("").intern(),
					limitValue);
			String advertisingId = infoObj.getAdvertisingId();
			if (advertisingId != null) {
				String idLength = Integer.toString(advertisingId.length());
				params.put(H7d278fb7._se_v1("").intern(),
						idLength);
			}
		}
		if (error != null) {
			// Only the error's class name is included, not its message.
			String errorClass = error.getClass().getName();
			params.put(H7d278fb7._se_v1("").intern(),
					errorClass);
		}
		params.put(H7d278fb7._se_v1("").intern(),
				H7d278fb7._se_v1("").intern());
		// Elapsed time as decimal text, -1 for a failed call; the map then goes to a new
		// InfoSender thread, so the caller never waits on the request.
		String elapsed = Long.toString(elapsedMs);
		params.put(H7d278fb7._se_v1("").intern(),
				elapsed);
		(new InfoSender(this, params)).start();
		return true;
	}

	/**
	 * Immutable result pair; advertisingId can be null, which reportInfo checks before sending its
	 * length.
	 */
	public static final class Info {
		final private String advertisingId;
		final private boolean limitAdTracking;

		public Info(String advertisingId, boolean limitAdTracking) {
			this.advertisingId = advertisingId;
			this.limitAdTracking = limitAdTracking;
		}

		public String getAdvertisingId() {
			return this.advertisingId;
		}

		public boolean isLimitAdTracking() {
			return this.limitAdTracking;
		}

		@Override
		public String toString() {
			String string = this.advertisingId;
			boolean limit = this.limitAdTracking;
			// Capacity 7 plus the ID's text length presizes the builder; a null ID counts as
			// "null", 4 characters, and is appended the same way.
			StringBuilder builder = (new StringBuilder(
					7 + String.valueOf(string).length())).append(
					H7d278fb7._se_v1("").intern()).append(
					string).append(
					H7d278fb7._se_v1("").intern())
					.append(limit);
			return builder.toString();
		}
	}

}
