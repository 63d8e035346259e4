/*
 * Asks the server for the wallet's feature settings with GET wallet/config. One shared instance
 * builds the service through the inherited createService and passes its observable with the
 * caller's callback to the inherited request, which delivers the parsed WalletConfig.
 */
package manager;

import app.net.SimpleCallback;

import com.chat.base.base.WKBaseModel;

import io.reactivex.rxjava3.core.Observable;

import model.WalletConfig;

import retrofit2.http.GET;

/** Fetches the wallet's feature settings ({@link WalletConfig}) from the server. */
public class WalletConfigManager extends WKBaseModel {

    interface Service {
        @GET("wallet/config")
        Observable<WalletConfig> getConfig();
    }

    private static final WalletConfigManager INSTANCE = new WalletConfigManager();

    private WalletConfigManager() {
    }

    public static WalletConfigManager getInstance() {
        return INSTANCE;
    }

    public void fetchConfig(SimpleCallback<WalletConfig> callback) {
        request(createService(Service.class).getConfig(), callback);
    }
}
