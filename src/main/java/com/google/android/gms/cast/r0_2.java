/*
 * Cast device client that turns caller requests into Tasks and keeps a cache of device and
 * application state that static helpers update from incoming status. Public methods check their
 * input and build a request whose code runs against the connection and completes a
 * CompletionSource. Pending work lives in shared fields: one launch or join task in o (locked by
 * r), one stop task in p (locked by s), and message tasks in B keyed by ids from q. Namespace
 * callbacks live in C. State F starts at 1, and S rejects requests while F is 1. O and the getters
 * that call it require F to be 2.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.internal.zza;
import com.google.android.gms.cast.internal.zzab;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.f2_2;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import tasks.CompletionSource;

public final class r0_2 extends com.google.android.gms.common.api.d_2 implements u1_2 {
	final q0_2 k;
	private final CastDevice A;
	private final com.google.android.gms.cast.a_2.d_2 D;
	/**
	 * Maps each request id made in G to its pending task; every access locks the map itself, and y
	 * removes the entry when the reply arrives.
	 */
	final Map B;
	private final AtomicLong q;
	/**
	 * Namespace to message callback, written by d and e and cleared by P; every access locks the
	 * map.
	 */
	final Map C;
	private final List E;
	private ApplicationMetadata t;
	private String u;
	private double v_2;
	private boolean w;
	private int x;
	private int y;
	/**
	 * State value: 1 after construction and changed only through L; A treats 2 as the usable
	 * state.
	 */
	private int F;
	private Handler l;
	private final Object r = new Object();
	CompletionSource o;
	private final Object s = new Object();
	CompletionSource p;
	/**
	 * One-shot flags set by c0 and d0 that force the next f0 or u call to notify the listener even
	 * when nothing changed.
	 */
	private boolean n;
	private boolean m;
	private zzav z;

	r0_2(Context context, com.google.android.gms.cast.a_2.c_2 options) {
		super(context, I, options, com.google.android.gms.common.api.d_2.a_2.c);
		this.k = new q0_2(this);
		this.E = Collections.synchronizedList(new ArrayList());
		com.google.android.gms.common.internal.l_2.l(context, StringDecoder._se_v1("")
				.intern());
		com.google.android.gms.common.internal.l_2.l(options, "");
		this.D = options.c;
		this.A = options.b;
		this.B = new HashMap();
		this.C = new HashMap();
		this.q = new AtomicLong(0L);
		// Starting at 1 makes S throw inside d and e until L sets another state.
		this.F = 1;
		this.T();
	}

	@Override
	public final boolean A() {
		return this.F == 2;
	}

	@Override
	public final boolean B() {
		this.O();
		return this.w;
	}

	@Override
	public final void a(t1_2 listener) {
		com.google.android.gms.common.internal.l_2.k(listener);
		this.E.add(listener);
	}

	@Override
	public final Task c(final String namespace, final String message) {
		com.google.android.gms.cast.internal.a_2.f(namespace);
		// Null and empty messages are both rejected before the length check.
		if (TextUtils.isEmpty(message)) {
			throw new IllegalArgumentException(StringDecoder._se_v1("")
					.intern());
		} else if (message.length() > 524288) {
			com.google.android.gms.cast.internal.b_2 logger = G;
			Object[] args = new Object[0];
			logger.f(StringDecoder._se_v1("")
					.intern(), args);
			throw new IllegalArgumentException(StringDecoder._se_v1("")
					.intern());
		} else {
			return this.l(com.google.android.gms.common.api.internal.g_2.a()
					.b(new f0_2(this, null, namespace, message))
					.e(8405)
					.a());
		}
	}

	@Override
	public final Task d(final String namespace,
			final com.google.android.gms.cast.a_2.e_2 callback) {
		com.google.android.gms.cast.internal.a_2.f(namespace);
		// A callback is stored before the request runs and replaces any earlier one for the same
		// namespace; a null callback leaves an existing entry in place.
		if (callback != null) {
			synchronized (this.C) {
				this.C.put(namespace, callback);
			}
		}

		return this.l(com.google.android.gms.common.api.internal.g_2.a()
				.b((connection, result) -> {
					com.google.android.gms.cast.internal.n0_2 client = (com.google.android.gms.cast.internal.n0_2) connection;
					CompletionSource task = (CompletionSource) result;
					// S runs when the request executes, not when d is called, so the state is
					// checked at that later point.
					S();
					((com.google.android.gms.cast.internal.g_2) client.B()).I1(namespace);
					// I1 is called for every namespace, and C1 follows only when a callback was
					// given.
					if (callback != null) {
						((com.google.android.gms.cast.internal.g_2) client.B())
								.C1(namespace);
					}

					task.setResult((Object) null);
				})
				.e(8413)
				.a());
	}

	@Override
	public final Task e(final String namespace) {
		if (TextUtils.isEmpty(namespace)) {
			throw new IllegalArgumentException(StringDecoder._se_v1("")
					.intern());
		} else {
			com.google.android.gms.cast.a_2.e_2 callback;
			synchronized (this.C) {
				// The callback is removed before the request is built, so the map already changes
				// even if the request later fails.
				callback = (com.google.android.gms.cast.a_2.e_2) this.C.remove(namespace);
			}

			return this.l(com.google.android.gms.common.api.internal.g_2.a()
					.b((connection, result) -> {
						com.google.android.gms.cast.internal.n0_2 client = (com.google.android.gms.cast.internal.n0_2) connection;
						CompletionSource task = (CompletionSource) result;
						S();
						// I1 is sent only when a callback had been registered for this namespace.
						if (callback != null) {
							((com.google.android.gms.cast.internal.g_2) client.B())
									.I1(namespace);
						}

						task.setResult((Object) null);
					})
					.e(8414)
					.a());
		}
	}

	@Override
	public final Task z() {
		com.google.android.gms.common.api.internal.c_2 client = this
				.p(this.k, StringDecoder._se_v1("")
						.intern());
		com.google.android.gms.common.api.internal.f_2.a_2 holder = com.google.android.gms.common.api.internal.f_2.a();
		d0 listenerKey = new d0(this);
		e0_2 method = e0_2.a;
		return this.j(holder.f(client)
				.b(listenerKey)
				.e(method)
				.c(v.b)
				.d(8428)
				.a());
	}

	@Override
	public final double zza() {
		this.O();
		return this.v_2;
	}

	/**
	 * Used by every getter of cached device state and by the launch, join, stop and send paths, so
	 * they fail unless A() is true.
	 */
	private final void O() {
		com.google.android.gms.common.internal.l_2.p(this.A(), StringDecoder._se_v1("")
				.intern());
	}

	/**
	 * Clears all namespace callbacks under the map lock; zzf and v call it.
	 */
	private final void P() {
		G.a(StringDecoder._se_v1("")
				.intern());
		synchronized (this.C) {
			this.C.clear();
		}

	}

	/**
	 * Keeps at most one pending launch or join: an older task is failed with status 2477 before
	 * the new one takes its place.
	 */
	private final void Q(CompletionSource task) {
		synchronized (this.r) {
			if (this.o != null) {
				this.R(2477);
			}

			this.o = task;
		}
	}

	/**
	 * The slot is cleared even when it was already empty, so a later x call has nothing to
	 * complete.
	 */
	private final void R(int statusCode) {
		synchronized (this.r) {
			if (this.o != null) {
				this.o.setException(M(statusCode));
			}

			this.o = null;
		}
	}

	private final void S() {
		com.google.android.gms.common.internal.l_2.p(this.F != 1,
				StringDecoder._se_v1("")
						.intern());
	}

	/**
	 * Resets cached state. x and y are set to -1, so the next u call counts any real input or
	 * standby value as a change and notifies the listener.
	 */
	static void e0(r0_2 client) {
		client.z = null;
		client.x = -1;
		client.y = -1;
		client.t = null;
		client.u = null;
		client.v_2 = 0.0D;
		client.T();
		client.w = false;
	}

	/**
	 * Volume step from device capabilities. Capability 2048 gives 0.02. Otherwise a device without
	 * capability 4, or with capability 1, gives 0.05. A device with 4 but not 1 gives 0.05 only
	 * when its model name matches the decoded string; for example, a device with only capability 4
	 * and another model gives 0.02.
	 */
	final double T() {
		if (this.A.hasCapability(2048)) {
			return 0.02D;
		} else {
			return !this.A.hasCapability(4)
					|| this.A.hasCapability(1) ? 0.05D
							: (StringDecoder._se_v1("")
									.intern()
									.equals(this.A.getModelName())
											? 0.05D : 0.02D);
		}
	}

	static void f0(r0_2 client, zza applicationStatus) {
		String status = applicationStatus.zza();
		boolean statusChanged;
		if (!com.google.android.gms.cast.internal.a_2.k(status, client.u)) {
			client.u = status;
			statusChanged = true;
		} else {
			statusChanged = false;
		}

		com.google.android.gms.cast.internal.b_2 logger = G;
		Object[] args = new Object[] { statusChanged, client.n };
		logger.a(StringDecoder._se_v1("")
				.intern(), args);
		com.google.android.gms.cast.a_2.d_2 listener = client.D;
		// The listener fires when the status text changed or when n forced it; n is cleared
		// afterwards, so a forced notify happens once.
		if (listener != null && (statusChanged || client.n)) {
			listener.onApplicationStatusChanged();
		}

		client.n = false;
	}

	static void u(r0_2 client, zzab deviceStatus) {
		ApplicationMetadata metadata = deviceStatus.zze();
		if (!com.google.android.gms.cast.internal.a_2.k(metadata, client.t)) {
			client.t = metadata;
			client.D.onApplicationMetadataChanged(
					client.t);
		}

		double volume = deviceStatus.zzb();
		boolean volumeChanged;
		// A NaN volume is ignored, and differences of 1e-7 or less count as unchanged. For
		// example, a cached 0.5 with a new 0.50000005 keeps 0.5 and fires nothing.
		if (!Double.isNaN(volume)
				&& Math.abs(volume - client.v_2) > 1.0E-7D) {
			client.v_2 = volume;
			volumeChanged = true;
		} else {
			volumeChanged = false;
		}
		boolean mute = deviceStatus.zzg();
		boolean muteChanged;
		if (mute != client.w) {
			client.w = mute;
			muteChanged = true;
		} else {
			muteChanged = false;
		}
		com.google.android.gms.cast.internal.b_2 logger = G;
		Object[] args = new Object[] { volumeChanged || muteChanged, client.m };
		logger.a(StringDecoder._se_v1("")
				.intern(), args);
		com.google.android.gms.cast.a_2.d_2 listener = client.D;
		// Volume and mute share one callback, fired if either changed or m forces it.
		if (listener != null && (volumeChanged || muteChanged || client.m)) {
			client.D.onVolumeChanged();
		}
		Double.isNaN(deviceStatus.zza());
		boolean inputStateChanged = false;
		int state = deviceStatus.zzc();
		if (state != client.x) {
			client.x = state;
			inputStateChanged = true;
		}

		args = new Object[] { inputStateChanged, client.m };
		logger.a(StringDecoder._se_v1("")
				.intern(), args);
		listener = client.D;
		if (listener != null
				&& (inputStateChanged || client.m)) {
			client.D
					.onActiveInputStateChanged(client.x);
		}

		state = deviceStatus.zzd();
		boolean standbyStateChanged = false;
		if (state != client.y) {
			client.y = state;
			standbyStateChanged = true;
		}

		args = new Object[] { standbyStateChanged, client.m };
		logger.a(StringDecoder._se_v1("")
				.intern(), args);
		listener = client.D;
		if (listener != null
				&& (standbyStateChanged || client.m)) {
			client.D.onStandbyStateChanged(client.y);
		}

		if (!com.google.android.gms.cast.internal.a_2.k(client.z, deviceStatus.zzf())) {
			client.z = deviceStatus.zzf();
		}

		// m is cleared only after all four checks, so one forced update notifies volume, input and
		// standby together.
		client.m = false;
	}

	static void v(r0_2 client) {
		client.P();
	}

	static void w(r0_2 client, int statusCode) {
		client.R(statusCode);
	}

	/**
	 * Completes and clears the pending launch or join task; with no pending task the result is
	 * dropped.
	 */
	static void x(r0_2 client, com.google.android.gms.cast.a_2.a_3 result) {
		synchronized (client.r) {
			if (client.o != null) {
				client.o.setResult(result);
			}

			client.o = null;
		}
	}

	// Completes the request registered under this id; status 0 means success.
	static void y(r0_2 client, long requestId, int statusCode) {
		CompletionSource task;
		synchronized (client.B) {
			task = (CompletionSource) client.B.remove(requestId);
		}

		if (task != null) {
			if (statusCode != 0) {
				task.setException(M(statusCode));
			} else {
				task.setResult((Object) null);
			}
		}

	}

	/**
	 * Status 0 completes the stop task with a Status(0) result, and any other code fails it;
	 * nothing happens when no stop is pending.
	 */
	static void C(r0_2 client, int statusCode) {
		synchronized (client.s) {
			if (client.p != null) {
				if (statusCode != 0) {
					client.p.setException(M(statusCode));
				} else {
					client.p.setResult(new Status(0));
				}

				client.p = null;
			}
		}
	}

	static void L(r0_2 client, int state) {
		client.F = state;
	}

	static void b0(r0_2 client, String status) {
		client.u = status;
	}

	static void a0(r0_2 client, ApplicationMetadata metadata) {
		client.t = metadata;
	}

	static void c0(r0_2 client, boolean notify) {
		client.n = true;
	}

	static void d0(r0_2 client, boolean notify) {
		client.m = true;
	}

	/**
	 * Creates the handler once, on first call, and reuses it after that.
	 */
	static Handler U(r0_2 client) {
		if (client.l == null) {
			client.l = new f2_2(client.o());
		}
		return client.l;
	}

	static com.google.android.gms.cast.a_2.d_2 V(r0_2 client) {
		return client.D;
	}

	static CastDevice W(r0_2 client) {
		return client.A;
	}

	static Task Y(r0_2 client, com.google.android.gms.cast.internal.i_2 callbacks) {
		return client.N(callbacks);
	}

	static List Z(r0_2 client) {
		return client.E;
	}

	/**
	 * Wraps a status code in a Status and builds the ApiException that fails tasks.
	 */
	private static ApiException M(int statusCode) {
		return com.google.android.gms.common.internal.b_2.a(new Status(statusCode));
	}

	public final void I(boolean isMute, com.google.android.gms.cast.internal.n0_2 castSDKproxy,
			CompletionSource task) {
		com.google.android.gms.cast.internal.g_2 proxy = (com.google.android.gms.cast.internal.g_2) castSDKproxy.B();
		// Sends the requested mute with the cached volume and mute, and completes the task at once
		// without waiting for a status update.
		proxy.E1(isMute, this.v_2, this.w);
		task.setResult((Object) null);
	}

	public final void J(double volume, com.google.android.gms.cast.internal.n0_2 castSDKproxy,
			CompletionSource task) {
		com.google.android.gms.cast.internal.g_2 proxy = (com.google.android.gms.cast.internal.g_2) castSDKproxy.B();
		proxy.F1(volume, this.v_2, this.w);
		task.setResult((Object) null);
	}

	public final void K(String appId,
			com.google.android.gms.cast.internal.n0_2 castSDKproxy, CompletionSource task) {
		this.O();
		((com.google.android.gms.cast.internal.g_2) castSDKproxy.B())
				.G1(appId);
		// Only one stop can wait: a second call fails with 2001 and the first task stays pending
		// until C completes it.
		synchronized (this.s) {
			if (this.p != null) {
				task.setException(M(2001));
			} else {
				this.p = task;
			}

		}
	}

	public final void E(String appId, LaunchOptions options,
			com.google.android.gms.cast.internal.n0_2 castSDKproxy, CompletionSource task) {
		this.O();
		((com.google.android.gms.cast.internal.g_2) castSDKproxy.B())
				.A1(appId, options);
		// Q is called after A1, so a still-pending earlier launch is failed with 2477 and this
		// task waits for x or R.
		this.Q(task);
	}

	final void G(String target, String namespace, final String message,
			com.google.android.gms.cast.internal.n0_2 castProxy, CompletionSource task) {
		// Ids start at 1 and are never reused; an id is still used up if O throws right after.
		long requestId = this.q.incrementAndGet();
		this.O();

		try {
			synchronized (this.B) {
				// The task is stored before D1 is sent, so a reply that arrives quickly can find
				// it through y.
				this.B.put(requestId, task);
			}
			((com.google.android.gms.cast.internal.g_2) castProxy.B())
					.D1(namespace, message, requestId);
		} catch (RemoteException e) {
			// A failed send removes its entry so the map does not hold a task that can never
			// complete.
			synchronized (this.B) {
				this.B.remove(requestId);
			}
			task.setException(e);
		}

	}

	final void D(String appPackageName, String mSessionId, zzbu lastApplicationLanuchResponse,
			com.google.android.gms.cast.internal.n0_2 castProxy, CompletionSource task) {
		this.O();
		((com.google.android.gms.cast.internal.g_2) castProxy.B())
				.z1(appPackageName, mSessionId, (String) null);
		// Shares the single launch/join slot with E, so a join replaces any pending launch.
		this.Q(task);
	}

	@Override
	public final Task zzf() {

		Task task = this.l(com.google.android.gms.common.api.internal.g_2.a()
				.b(z_2.a)
				.e(8403)
				.a()
		);

		// Callbacks are cleared and N runs only after the request is built; the returned task is
		// the first request's.
		this.P();
		this.N(this.k);
		return task;
	}

	private final Task N(com.google.android.gms.cast.internal.i_2 msgChannelCbks) {
		com.google.android.gms.common.api.internal.c_2.a_2 client = (com.google.android.gms.common.api.internal.c_2.a_2) com.google.android.gms.common.internal.l_2.l(this.p(msgChannelCbks, StringDecoder._se_v1("")
				.intern()).b(), StringDecoder._se_v1("")
				.intern());
		return this.k(client, 8415);
	}

	static com.google.android.gms.cast.internal.b_2 X() {
		return G;
	}

	public static final int J = 0;
	static {
		String loggerTag = StringDecoder._se_v1("");
		G = new com.google.android.gms.cast.internal.b_2(loggerTag.intern());

		com.google.android.gms.common.api.a_2.a_3 castClientFactory = new i0_2();
		H = castClientFactory;
		String clientName = StringDecoder._se_v1("")
				.intern();
		com.google.android.gms.common.api.a_2.g_2 clientKey = com.google.android.gms.cast.internal.k_2.b;
		I = new com.google.android.gms.common.api.a_2(clientName, castClientFactory, clientKey);
	}

	private static final com.google.android.gms.cast.internal.b_2 G;
	private static final com.google.android.gms.common.api.a_2.a_3 H;
	private static final com.google.android.gms.common.api.a_2 I;
}
