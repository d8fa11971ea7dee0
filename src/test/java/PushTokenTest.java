/*
 * Posts a push token through the Retrofit interface to a local mock server. It checks the request
 * the server receives: method, path, bearer header and the Moshi-serialized JSON body, with phone
 * and token in field order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.velletia.app.BaseApiInterface;
import io.velletia.app.RegisterTokenRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class PushTokenTest {

    @Test
    public void theReadmeExamplePostsThePushToken() throws Exception {
        MockWebServer server = new MockWebServer();
        // The queued empty JSON object answers the single call, so the reply can be read with a
        // non-null body.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();

        // The README's example, with this server's address
        BaseApiInterface api = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(BaseApiInterface.class);
        RegisterTokenRequest request = new RegisterTokenRequest();
        request.phone = "0912";
        request.token = "abc";
        retrofit2.Response<io.velletia.app.Response> reply = api.addToken("Bearer t", request).execute();

        // takeRequest blocks until the call has arrived and returns it as recorded.
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST /customer/addPushToken", recorded.getMethod() + " " + recorded.getPath());
        assertEquals("Bearer t", recorded.getHeader("Authorization"));
        assertEquals("{\"phone\":\"0912\",\"token\":\"abc\"}", recorded.getBody().readUtf8());
        assertTrue(reply.isSuccessful() && reply.body() != null);
        server.shutdown();
    }
}
