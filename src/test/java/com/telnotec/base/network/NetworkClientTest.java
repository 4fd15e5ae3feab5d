/*
 * Tests the request client and the JSON helpers against a local ListServer, which is started
 * before each test and stopped after it. request sends one request with a custom header and blocks
 * until the listener has set result, so each test can read result right after the call. The last
 * two tests make no request: they check query building and the JSON wrappers that return null.
 */
package com.telnotec.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.telnotec.coloring.ListServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private ListServer server;
    private String result;

    @Before
    public void startServer() throws Exception {
        server = new ListServer();
        // Any path with no body here, such as /missing, gets 404.
        server.bodies.put("/echo", "{\"ok\":true}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void request(String path, JsonParamsBuilder params) {
        // Cleared so the wait below can end only on this request's reply.
        result = null;
        // The listener turns the outcome into "success " followed by the body, or into "error".
        new NetworkClient(RuntimeEnvironment.getApplication(), null).request(
                server.url(path), params,
                Collections.singletonMap("X-Token", "secret"), new NetworkClient.ResponseListener() {
                    @Override
                    public void onSuccess(String responseStr) {
                        result = "success " + responseStr;
                    }

                    @Override
                    public void onError(String desc) {
                        result = "error";
                    }
                });
        // Ends as soon as result is set, or after ten seconds.
        ListServer.awaitReply(() -> result != null);
    }

    @Test
    public void getSendsParamsAsQueryAndHeadersAndHandsOnTheBody() {
        JsonParamsBuilder params = new JsonParamsBuilder().addValue("q", "a b&c").addValue("tag", new int[]{1, 2});
        request("/echo", params);
        assertEquals("success {\"ok\":true}", result);
        assertEquals("secret", server.lastHeaders.getFirst("X-Token"));
        // Spaces become +, & becomes %26, and an array repeats its key with [] for each element.
        assertEquals(Arrays.asList("q=a+b%26c", "tag[]=1", "tag[]=2"), Arrays.asList(server.lastQuery.split("&")));
    }

    @Test
    public void failedRequestReachesOnError() {
        request("/missing", null);
        // The 404 of an unknown path reaches onError.
        assertEquals("error", result);
    }

    @Test
    public void queryStringRules() {
        // An empty builder gives an empty string, not a lone "?".
        assertEquals("", new JsonParamsBuilder().toQueryString());
        JsonParamsBuilder params = new JsonParamsBuilder();
        params.put("n", 1.5);
        params.addValue("list", Arrays.asList("x", "y z"));
        // Adding null for a key that has a value leaves the earlier 1.5 in place, as the expected
        // list shows.
        params.addValue("n", null);
        String query = params.toQueryString();
        assertEquals('?', query.charAt(0));
        // Sorted, so the order of the pairs is left unchecked.
        assertEquals(Arrays.asList("list[]=x", "list[]=y+z", "n=1.5"),
                Arrays.stream(query.substring(1).split("&")).sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void wrappersReturnNullInsteadOfThrowing() throws Exception {
        assertNull(JsonObjectWrapper.parse("not json"));
        JsonObjectWrapper object = JsonObjectWrapper.parse("{\"s\":5,\"a\":[{\"k\":1},2]}");
        assertEquals("5", object.getString("s"));
        assertNull(object.getString("absent"));
        // A mismatched type gives null: s holds a number, not an array.
        assertNull(object.getArray("s"));
        // A missing int reads as 0.
        assertEquals(0, object.getInt("absent"));
        JsonArrayWrapper array = object.getArray("a");
        assertNotNull(array.getObject(0));
        assertNull(array.getObject(1));
        // Index 1 holds a number and index 2 is past the end, and both give null.
        assertNull(array.getObject(2));
        // Strings come out without quotes.
        assertEquals("[1,a]", JsonArrayWrapper.wrap(new JSONArray("[1,\"a\"]")).toString());
    }
}
