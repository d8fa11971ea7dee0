/*
 * Builds a single ApiClient on first request and hands the same instance to every later caller.
 * The lazy block fills the shared ApiConfig holder in a fixed order. First it sets a Retrofit
 * builder with the Moshi converter and an RxJava3 adapter on ioThread. Then it adds
 * RequestInterceptor to the client builder, attaches the built client and builds Retrofit. The
 * shown code stores but never reads the injected fields.
 */
package app.api

import app.attribution.AppIdProvider
import app.attribution.SdkSignatureVerifier
import app.attribution.UserIdStore
import app.injection.TimeProvider
import ir.metrix.internal.MetrixInternals
import ir.metrix.internal.ioThread
import javax.inject.Inject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

internal class ApiClientProvider @Inject constructor(
        val manifest: AppIdProvider,
        private val timeProvider: TimeProvider,
        val userInfoHolder: UserIdStore,
        val authentication: SdkSignatureVerifier
) {

    /**
     * Kotlin's lazy is synchronized by default, so this block runs once even if several threads
     * ask for the client at the same time.
     */
    private val apiClient: ApiClient by lazy {
        val moshi = MetrixInternals.metrixComponent.metrixMoshi()

        ApiConfig
                .builder = Retrofit
                .Builder()
                .baseUrl("https://analytics.service.example/")
                .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(ioThread()))

        // The interceptor is added before the client is built in the next step, so the built
        // client carries RequestInterceptor.
        ApiConfig
                .clientBuilder
                .addInterceptor(RequestInterceptor)

        ApiConfig
                .builder
                .client(ApiConfig.clientBuilder
                        .build())

        ApiConfig
                .retrofit = ApiConfig
                .builder
                .build()

        ApiConfig.retrofit.create(ApiClient::class.java)

    }

    // The lazy property above takes the JVM name getApiClient
    @JvmName("provideApiClient")
    fun getApiClient(): ApiClient = apiClient

}
