/*
 * Fans out OkHttp call lifecycle events received by this listener to a list of registered
 * EventListeners. addListener appends a listener once, skipping null, this instance itself and
 * entries already present, and turns off recording on any BuglyEventListener it is given. Each
 * overridden event method first runs the superclass handler, then passes the same arguments to
 * each registered listener in registration order. A Throwable from one listener is caught,
 * formatted with ExceptionFormatter and logged as a warning through Logger2, so the listeners
 * after it still receive the event.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.network.BuglyEventListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class MultiEventListener extends BuglyEventListener {
    /**
     * Registration order is dispatch order. No method here removes entries, so the list only
     * grows. The reference is final but public, so its contents can still be changed from outside
     * this class. Adding entries while an event loop is iterating would make that loop's iterator
     * throw outside the per-listener try.
     */
    public final ArrayList<EventListener> listeners = new ArrayList<>();

    public void addListener(EventListener newListener) {
        // Registering this instance would make every event method call itself through its own loop
        // and recurse without end. A null entry would fail on the first dispatch.
        if (newListener == this || newListener == null) {
            return;
        }
        // This runs before the duplicate check, so a BuglyEventListener passed a second time still
        // has disableRecord called even though it is not added again.
        if (newListener instanceof BuglyEventListener) {
            // 禁用 listener 的统计
            ((BuglyEventListener) newListener).disableRecord();
        }
        boolean contains = false;
        // Any Throwable from the check or the add is swallowed without logging, and the list keeps
        // whatever state it had when the failure happened.
        try {
            // contains compares with equals, so a distinct object equal to a registered one counts
            // as a duplicate. With [A, B] registered, adding A again leaves [A, B].
            contains = listeners.contains(newListener);
            if (!contains) {
                listeners.add(newListener);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void callEnd(Call call) {
        // The superclass handler always runs before any registered listener sees the event.
        // Because this call sits outside the try, an exception from it skips the whole fan-out.
        super.callEnd(call);
        for (EventListener listener : listeners) {
            try {
                listener.callEnd(call);
            } catch (Throwable th) {
                // Builds the warning by appending the throwable's details to a StringBuilder
                // seeded with a string from StringDecoder. The message becomes the second element
                // of the array handed to Logger2, after another StringDecoder string.
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The same IOException instance reaches each listener. A failed call is reported here, and
        // a completed call through callEnd.
        super.callFailed(call, ioe);
        for (EventListener listener : listeners) {
            try {
                listener.callFailed(call, ioe);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void callStart(Call call) {
        // Trace with listeners [A, B, C] where B throws: A gets callStart, B's Throwable is caught
        // and logged, and C still gets callStart. The method then returns normally to OkHttp.
        super.callStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.callStart(call);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        // protocol may be null and is passed on unchanged, so every registered listener must
        // accept a null Protocol here.
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        for (EventListener listener : listeners) {
            try {
                listener.connectEnd(call, inetSocketAddress, proxy, protocol);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        // Unlike connectEnd, this also carries the IOException that ended the attempt. protocol
        // may again be null.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        for (EventListener listener : listeners) {
            try {
                listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        for (EventListener listener : listeners) {
            try {
                listener.connectStart(call, inetSocketAddress, proxy);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Each listener receives the same Connection object, so any state one listener sets on it
        // is visible to the listeners that follow.
        super.connectionAcquired(call, connection);
        for (EventListener listener : listeners) {
            try {
                listener.connectionAcquired(call, connection);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        // Mirrors connectionAcquired with the same Connection reference, so a listener pairing the
        // two events can match them by identity.
        super.connectionReleased(call, connection);
        for (EventListener listener : listeners) {
            try {
                listener.connectionReleased(call, connection);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void dnsEnd(Call call, String str, List<InetAddress> list) {
        // The address list is one shared reference rather than a copy per listener. A listener
        // that modifies it changes what the later listeners see.
        super.dnsEnd(call, str, list);
        for (EventListener listener : listeners) {
            try {
                listener.dnsEnd(call, str, list);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void dnsStart(Call call, String str) {
        // str is the host name being resolved, passed on unchanged to each listener.
        super.dnsStart(call, str);
        for (EventListener listener : listeners) {
            try {
                listener.dnsStart(call, str);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void requestBodyEnd(Call call, long j) {
        // j is the request body byte count from OkHttp, passed through unchanged. A listener that
        // throws here still leaves the count delivered to the others.
        super.requestBodyEnd(call, j);
        for (EventListener listener : listeners) {
            try {
                listener.requestBodyEnd(call, j);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.requestBodyStart(call);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // The Request object is shared by reference across all listeners, in registration order.
        super.requestHeadersEnd(call, request);
        for (EventListener listener : listeners) {
            try {
                listener.requestHeadersEnd(call, request);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        // Paired with requestHeadersEnd. Both reach listeners in the same order, because both walk
        // the same list.
        super.requestHeadersStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.requestHeadersStart(call);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void responseBodyEnd(Call call, long j) {
        // j is the response body byte count, forwarded as-is after the superclass has handled it.
        super.responseBodyEnd(call, j);
        for (EventListener listener : listeners) {
            try {
                listener.responseBodyEnd(call, j);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.responseBodyStart(call);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // Each listener sees the same Response object. Reading its body here would affect what the
        // other listeners can read.
        super.responseHeadersEnd(call, response);
        for (EventListener listener : listeners) {
            try {
                listener.responseHeadersEnd(call, response);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.responseHeadersStart(call);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // handshake may be null and is forwarded unchanged, so listeners must handle a missing
        // Handshake.
        super.secureConnectEnd(call, handshake);
        for (EventListener listener : listeners) {
            try {
                listener.secureConnectEnd(call, handshake);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        // As with the other events, the superclass runs first, and any exception it throws is not
        // caught here.
        super.secureConnectStart(call);

        // The last fan-out loop follows the same catch-and-log pattern, so one failing listener
        // cannot stop the others from seeing the event.
        for (EventListener listener : listeners) {
            try {
                listener.secureConnectStart(call);
            } catch (Throwable th) {
                String message = ExceptionFormatter.appendMessage(th, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(), message});
            }
        }
    }
}
