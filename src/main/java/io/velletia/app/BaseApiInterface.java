/*
 * Retrofit interface with one call: addToken POSTs a RegisterTokenRequest body and sends the given
 * string as the Authorization header.
 */
package io.velletia.app;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BaseApiInterface {

    @POST("/customer/addPushToken")
    Call<Response> addToken(@Header("Authorization") String token, @Body RegisterTokenRequest request);

}
