/*
 * Tests BaseRequest through an anonymous subclass with a fixed URL and no headers. With a
 * non-empty body, the params go into the URL and the body is the entity. Otherwise the URL stays
 * bare and the entity is the encoded params.
 */
package com.amap.api.services.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequestTest {

    private static BaseRequest request(final byte[] body, final Map<String, String> params) {
        return new BaseRequest() {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return null;
            }

            @Override
            public String getUrl() {
                return "http://127.0.0.1/geo";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
    }

    /**
     * LinkedHashMap keeps insertion order, so the expected query string is fixed. The two values
     * test UTF-8 percent-encoding and a space.
     */
    private static Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("city", "杭州");
        params.put("key", "a b");
        return params;
    }

    @Test
    public void fullUrlCarriesParamsOnlyBesideABody() {
        byte[] body = {1, 2};
        // The city is percent-encoded as UTF-8, and the space in "a b" becomes "+".
        assertEquals("http://127.0.0.1/geo?city=%E6%9D%AD%E5%B7%9E&key=a+b", request(body, params()).getFullUrl());
        assertEquals("http://127.0.0.1/geo", request(body, null).getFullUrl());
        // An empty body counts as no body, so the params go into the entity instead of the URL.
        assertEquals("http://127.0.0.1/geo", request(new byte[0], params()).getFullUrl());
        assertEquals("http://127.0.0.1/geo", request(null, params()).getFullUrl());
    }

    @Test
    public void entityIsTheBodyElseTheEncodedParams() {
        byte[] body = {1, 2};
        assertArrayEquals(body, request(body, params()).getEntityBytes());
        assertArrayEquals("city=%E6%9D%AD%E5%B7%9E&key=a+b".getBytes(StandardCharsets.UTF_8),
                request(new byte[0], params()).getEntityBytes());
        // With neither a body nor params there is no entity at all.
        assertNull(request(null, null).getEntityBytes());
    }
}
