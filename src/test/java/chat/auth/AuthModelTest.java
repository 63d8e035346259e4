package chat.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class AuthModelTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // nothing in the tree asks for an app's info or an auth code: asked directly, both requests stop at
    // the shared client's hidden header names and the listeners get the failure with no entity
    @Test
    public void appInfoAndAuthCodeRequestsReportTheirFailure() throws Exception {
        List<Object[]> results = new ArrayList<>();
        AuthModel.getInstance().fetchAppInfo("app1", (code, msg, info) -> results.add(new Object[] {code, info}));
        AuthModel.getInstance().fetchAuthInfo("app1", (code, msg, info) -> results.add(new Object[] {code, info}));
        for (int i = 0; i < 250 && results.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, results.size());
        for (Object[] result : results) {
            assertNotEquals(200, result[0]);
            assertNull(result[1]);
        }
        assertEquals(0, server.requestCount());
    }
}
