/*
 * Declares the account server endpoints for guest registration, server time, sign-out and receipt
 * upload. Paths are relative to ApiClient.BASE_URL, and each method returns an Observable so that
 * ApiClient's proxy can schedule it.
 */
package com.bravotra.googlelib.api;

import com.bravotra.googlelib.entity.request.PaygoogleinnerRequest;
import com.bravotra.googlelib.entity.request.SignoutRequestBean;
import com.bravotra.googlelib.entity.request.VirtualRegisterRequest;
import com.bravotra.googlelib.entity.response.LoginResp;
import com.bravotra.googlelib.entity.response.PaygoogleinnerResponse;
import com.bravotra.googlelib.entity.response.TimeStamp;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/* Account server calls of the billing library. */
public interface ApiService2 {
    /**
     * The request goes out as a JSON body through the Gson converter. Call build() on it first so
     * that deviceid and timestamp are set.
     */
    @POST("user/virtualregister")
    Observable<LoginResp> virtualRegister(@Body VirtualRegisterRequest request);

    @GET("user/utctime")
    Observable<TimeStamp> getTimeStamp();

    @POST("user/signout")
    Observable<LoginResp> signout(@Body SignoutRequestBean request);

    @POST("pay/googleinner")
    Observable<PaygoogleinnerResponse> paygoogleinner(@Body PaygoogleinnerRequest request);
}
