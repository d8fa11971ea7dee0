// Stand-in for the analytics server behind https://analytics.service.example/, an ad-attribution
// service that can't be had here. A local HTTP server that answers the app's ApiClient calls: it
// keeps the parcels it receives and gives each user an id, attributes a user from the install
// referrer that the user's parcels reported, and answers a deeplink token with its location.
// Not shipped in the app.
package stubs

import app.api.ApiConfig
import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class AnalyticsServer : Dispatcher() {
    val server = MockWebServer()

    /**
     * The JSON of every parcel received, in order
     */
    val parcels = CopyOnWriteArrayList<String>()

    /**
     * Each deeplink token's location, as the app's owner set it up
     */
    val deeplinks = mutableMapOf<String, String>()

    private val referrers = mutableMapOf<String, String?>()
    private val mapAdapter = Moshi.Builder().build().adapter(Map::class.java)

    init {
        server.dispatcher = this
        server.start()
        // The app's base URL stays; its requests are pointed at this machine
        ApiConfig.clientBuilder.interceptors().clear()
        ApiConfig.clientBuilder.addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPathSegments
        return when {
            request.method == "POST" && path.last() == "events" -> receiveParcel(request.body.readUtf8())
            path.last() == "attribution" -> attribute(request.requestUrl!!.queryParameter("userId"))
            path.first() == "deeplinks" -> deeplinks[path.last()]
                ?.let { MockResponse().setResponseCode(302).setHeader("Location", it) }
                ?: MockResponse().setResponseCode(404)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun receiveParcel(json: String): MockResponse {
        parcels.add(json)
        val metaData = mapAdapter.fromJson(json)!!["metaData"] as Map<*, *>
        val userId = ((metaData["userInfo"] as Map<*, *>)["userId"] as String?) ?: UUID.randomUUID().toString()
        referrers[userId] = referrers[userId] ?: (metaData["referrer"] as Map<*, *>)["referrer"] as String?
        return json(mapOf("userId" to userId, "serverTime" to System.currentTimeMillis()))
    }

    private fun attribute(userId: String?): MockResponse {
        val source = referrers[userId]?.split("&")?.firstOrNull { it.startsWith("utm_source=") }?.substringAfter("=")
            ?: return json(mapOf("attributionStatus" to "NOT_ATTRIBUTED_YET"))
        return json(mapOf("attributionStatus" to "ATTRIBUTED", "acquisitionSource" to source))
    }

    private fun json(body: Map<String, Any>) = MockResponse().setBody(mapAdapter.toJson(body))
}
