/*
 * Checks how a session-aware RxJava observer reacts to a 401, to results that arrive after the
 * session changed, and to business status codes in a response body. An anonymous subclass records
 * each success into `results` and each failure code into `failures`, so the assertions read what
 * the observer passed on. The 401 test checks the sign-out effects: the token is cleared, the
 * session generation rises by exactly one, tracked requests are disposed, the IM connection closes
 * and one event with value 0 goes out on the bus. Every test calls `onSubscribe` before `onNext`
 * or `onError`.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.UserConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.net.entity.CommonResponse;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.message.WKConnection;

import endpoint.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class SessionAwareObserverTest {

    /**
     * JUnit makes a new test instance per method, so both lists start empty in each test.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();

    private SessionAwareObserver observer() {
        return new SessionAwareObserver() {
            @Override
            protected void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            protected void onFail(int code, String message, String errorJson) {
                failures.add(code);
            }
        };
    }

    /**
     * Builds the `HttpException` that Retrofit raises for a 401 with an empty JSON body; OkHttp's
     * builder needs a request, so a local URL is given.
     */
    private static HttpException unauthorized() {
        okhttp3.Response raw = new okhttp3.Response.Builder().code(401).message("m").protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://127.0.0.1/").build()).build();
        return new HttpException(retrofit2.Response.error(ResponseBody.create("", MediaType.parse("application/json")), raw));
    }

    @Test
    public void unauthorizedSignsTheUserOut() {
        // A token and uid are stored first, so sign-out has a session to clear.
        WKSharedPreferencesUtil.getInstance().putString("wk_token", "t");
        WKSharedPreferencesUtil.getInstance().putString("wk_uid", "u1");
        // The connection is opened here so that its closing can be seen afterwards.
        WKConnection.getInstance().connection();
        assertFalse(WKConnection.getInstance().connectionIsNull());
        List<Object> events = new ArrayList<>();
        EventBus.getInstance().register(StringDecoder.xorDecode(""), o -> events.add(o));
        long generation = WKBaseModel.currentSessionGeneration();
        Disposable other = Disposable.empty();
        // This disposable belongs to no observer; its disposal shows that sign-out cancels every
        // tracked request.
        WKBaseModel.trackInFlight(other);

        SessionAwareObserver o = observer();
        o.onSubscribe(Disposable.empty());
        o.onError(unauthorized());

        assertEquals(List.of(401), failures);
        assertEquals("", UserConfig.getInstance().getToken());
        assertEquals(generation + 1, WKBaseModel.currentSessionGeneration());
        assertTrue("requests in flight are cancelled", other.isDisposed());
        assertTrue("the IM connection is closed", WKConnection.getInstance().connectionIsNull());
        assertEquals(List.of(0), events);

        // signed out already: a second 401 tears nothing down again
        SessionAwareObserver again = observer();
        again.onSubscribe(Disposable.empty());
        again.onError(unauthorized());
        assertEquals(generation + 1, WKBaseModel.currentSessionGeneration());
    }

    @Test
    public void staleResultsAreDroppedAndBusinessErrorsFail() {
        SessionAwareObserver stale = observer();
        stale.onSubscribe(Disposable.empty());
        // The generation rises after `onSubscribe`, so this observer belongs to an older session
        // and must drop what follows.
        WKBaseModel.bumpSessionGeneration();
        stale.onNext("old");
        // Errors from the stale observer are dropped as well, so `failures` stays empty.
        stale.onError(new RuntimeException());
        assertTrue(results.isEmpty());
        assertTrue(failures.isEmpty());

        // A body with status 403 counts as a failure even though the call itself succeeded; status
        // 200 passes through as a result.
        CommonResponse refused = new CommonResponse();
        refused.status = 403;
        CommonResponse ok = new CommonResponse();
        ok.status = 200;
        SessionAwareObserver current = observer();
        current.onSubscribe(Disposable.empty());
        current.onNext(refused);
        current.onNext(ok);
        assertEquals(List.of(403), failures);
        assertEquals(List.of(ok), results);
    }
}
