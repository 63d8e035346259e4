package app.binder;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    // a binder from elsewhere that holds one value, as a wrapper made by another loader does
    private static final class Holder extends Binder {
        private final Object value;

        Holder(Object value) {
            this.value = value;
        }
    }

    // a wrapper made here gives its object back; one that comes over a binder is read from the
    // binder's single field, and a binder with more fields is refused
    @Test
    public void unwrapReadsLocalAndRemoteWrappers() {
        Object avatar = new Object();
        ServiceInterface local = ObjectWrapper.wrap(avatar);
        assertSame(local, ServiceInterface.Stub.asInterface(local.asBinder()));
        assertSame(avatar, ObjectWrapper.unwrap(local));

        ServiceInterface remote = ServiceInterface.Stub.asInterface(new Holder(avatar));
        assertTrue(remote instanceof ServiceProxy);
        assertSame(avatar, ObjectWrapper.unwrap(remote));
        assertThrows(IllegalArgumentException.class,
                () -> ObjectWrapper.unwrap(ServiceInterface.Stub.asInterface(new Binder())));
    }
}
