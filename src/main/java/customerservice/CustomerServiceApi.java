/*
 * Fetches the customer-service account from one GET endpoint through a single shared instance; the
 * base model's request helper delivers the response to the caller's callback.
 */
package customerservice;

import app.net.SimpleCallback;

import com.chat.base.base.WKBaseModel;
import com.chat.uikit.customerservice.entity.CSServiceAccount;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

/** The customer-service account that the user can chat with. */
public class CustomerServiceApi extends WKBaseModel {

    interface Service {
        @GET("customerservice/account")
        Observable<CSServiceAccount> getServiceAccount();
    }

    private static final CustomerServiceApi INSTANCE = new CustomerServiceApi();

    private CustomerServiceApi() {
    }

    public static CustomerServiceApi getInstance() {
        return INSTANCE;
    }

    public void getServiceAccount(SimpleCallback<CSServiceAccount> callback) {
        // Creates the service proxy anew on each call.
        request(createService(Service.class).getServiceAccount(), callback);
    }
}
