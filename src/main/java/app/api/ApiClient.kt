/*
 * Declares the Retrofit calls to the analytics server, each answered as an RxJava Single: a user's
 * attribution for an app, the reply to a deeplink token, and the server's reply to a posted parcel
 * of events.
 */
package app.api

import io.reactivex.rxjava3.core.Single
import ir.metrix.AttributionData
import ir.metrix.messaging.Parcel
import ir.metrix.network.ResponseModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The analytics server's calls
 */
internal interface ApiClient {
    /**
     * appId fills the path and userId goes in the query string, so ids A and B request
     * apps/A/attribution?userId=B.
     */
    @GET("apps/{appId}/attribution")
    fun getAttribution(@Path("appId") appId: String, @Query("userId") userId: String): Single<AttributionData>

    /**
     * The server answers a deeplink token with a redirect to the deeplink's location
     */
    @GET("deeplinks/{token}")
    fun getDeeplink(@Path("token") token: String): Single<Response<ResponseBody>>

    /**
     * Retrofit leaves the Authorization header out when signature is null.
     */
    @POST("apps/{appId}/events")
    fun postParcel(
        @Path("appId") appId: String,
        @Header("Authorization") signature: String?,
        @Body parcel: Parcel
    ): Single<ResponseModel>
}
