package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks every server reply for JSON
 */
internal object RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
