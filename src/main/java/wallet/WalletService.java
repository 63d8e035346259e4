/*
 * Declares the wallet's HTTP calls as a Retrofit interface. Each method maps to one path under
 * wallet/, and Retrofit builds the request from its annotations: {id} is filled from @Path, page
 * and page_size from @Query, and the JSON body from @Body. Each call returns an RxJava Observable,
 * and the request is only made once that Observable is subscribed. Eight of the POSTs pass a
 * caller-supplied value in the Idempotency-Key header. The other writes, including every PUT, send
 * no such header.
 */
package wallet;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The wallet's REST endpoints, called by {@link WalletModel}. Every answer is read as a JSON object
 * and parsed by the model; writes that move money carry an idempotency key.
 */
public interface WalletService {

    /**
     * One constant names the header for all eight keyed POSTs, so every call site spells it the
     * same way.
     */
    String IDEMPOTENCY_KEY = "Idempotency-Key";

    @GET("wallet/account")
    Observable<JSONObject> getWalletAccount();

    /**
     * Paged read. For example, page 2 with pageSize 20 requests wallet/ledger?page=2&page_size=20;
     * the recharge list below pages the same way.
     */
    @GET("wallet/ledger")
    Observable<JSONObject> getLedger(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("wallet/recharges")
    Observable<JSONObject> getRecharges(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The recharge id becomes a path segment, so wallet/recharges/{id} names one record rather
     * than a filtered list.
     */
    @GET("wallet/recharges/{id}")
    Observable<JSONObject> getRecharge(@Path("id") String rechargeId);

    @GET("wallet/manual_channels")
    Observable<JSONObject> getManualChannels();

    @GET("wallet/manual_recharges")
    Observable<JSONObject> getManualRecharges(@Query("asset_type") String assetType, @Query("page") int page,
                                              @Query("page_size") int pageSize);

    @GET("wallet/manual_recharges/{id}")
    Observable<JSONObject> getManualRecharge(@Path("id") String rechargeId);

    /**
     * Creating a manual recharge sends the body together with the caller's idempotency key.
     */
    @POST("wallet/manual_recharges")
    Observable<JSONObject> createManualRecharge(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    /**
     * Unlike the create call above, this PUT carries no Idempotency-Key.
     */
    @PUT("wallet/manual_recharges/{id}")
    Observable<JSONObject> updateManualRecharge(@Path("id") String rechargeId, @Body JSONObject body);

    @GET("wallet/withdraw_accounts")
    Observable<JSONObject> getWithdrawAccounts();

    /**
     * Adding and updating withdraw accounts send only a body, with no key header.
     */
    @POST("wallet/withdraw_accounts")
    Observable<JSONObject> addWithdrawAccount(@Body JSONObject body);

    @PUT("wallet/withdraw_accounts/{id}")
    Observable<JSONObject> updateWithdrawAccount(@Path("id") String accountId, @Body JSONObject body);

    /**
     * The withdrawal request carries its key in the header next to the JSON body.
     */
    @POST("wallet/withdraws")
    Observable<JSONObject> createWithdraw(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    @GET("wallet/withdraws/{id}")
    Observable<JSONObject> getWithdraw(@Path("id") String withdrawId);

    /**
     * The mode string is passed as-is as a query filter beside the paging values.
     */
    @GET("wallet/withdraws")
    Observable<JSONObject> getWithdraws(@Query("mode") String mode, @Query("page") int page,
                                        @Query("page_size") int pageSize);

    /**
     * Both red-packet sends are keyed POSTs. They differ only in path: wallet/redpackets versus
     * wallet/redpackets/single.
     */
    @POST("wallet/redpackets")
    Observable<JSONObject> sendRedPacket(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    @POST("wallet/redpackets/single")
    Observable<JSONObject> sendSingleRedPacket(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    @GET("wallet/redpackets/{id}")
    Observable<JSONObject> getRedPacket(@Path("id") String packetId);

    /**
     * A claim names its packet in the body, not in the path, and carries its own key.
     */
    @POST("wallet/redpackets/claim")
    Observable<JSONObject> claimRedPacket(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    @POST("wallet/transfers")
    Observable<JSONObject> createTransfer(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    @GET("wallet/transfers/{id}")
    Observable<JSONObject> getTransfer(@Path("id") String transferId);

    /**
     * Accepting and refunding a transfer are separate keyed POSTs. Each identifies the transfer in
     * the body rather than in the path.
     */
    @POST("wallet/transfers/accept")
    Observable<JSONObject> acceptTransfer(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    @POST("wallet/transfers/refund")
    Observable<JSONObject> refundTransfer(@Body JSONObject body, @Header(IDEMPOTENCY_KEY) String idempotencyKey);

    /**
     * The three submit calls post a body only and send no key.
     */
    @POST("wallet/submit_pair")
    Observable<JSONObject> submitPair(@Body JSONObject body);

    @POST("wallet/submit_triple")
    Observable<JSONObject> submitTriple(@Body JSONObject body);

    @POST("wallet/submit_value")
    Observable<JSONObject> submitValue(@Body JSONObject body);

    /**
     * Order actions put the id in the path and still send a body. Cancel and confirm are POSTs;
     * update is a PUT.
     */
    @POST("wallet/orders/{id}/cancel")
    Observable<JSONObject> cancelById(@Path("id") String id, @Body JSONObject body);

    @POST("wallet/orders/{id}/confirm")
    Observable<JSONObject> confirmById(@Path("id") String id, @Body JSONObject body);

    @PUT("wallet/orders/{id}")
    Observable<JSONObject> updateById(@Path("id") String id, @Body JSONObject body);

    @POST("wallet/empty")
    Observable<JSONObject> requestEmpty(@Body JSONObject body);
}
