package app.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The shared network setup; ApiClientProvider writes the builder and retrofit on its first call
 */
internal object ApiConfig {
    lateinit var builder: Retrofit.Builder
    val clientBuilder = OkHttpClient.Builder()
    lateinit var retrofit: Retrofit
}
