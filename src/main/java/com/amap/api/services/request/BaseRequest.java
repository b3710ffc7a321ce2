/*
 * Describes an HTTP request whose subclasses supply URL, parameters, headers and an optional body.
 * Parameters go into the URL query when a body exists and are encoded as the body otherwise.
 * Connect and read timeouts default to 20 * 1000 = 20000, and a proxy can be set.
 */
package com.amap.api.services.request;

import android.text.TextUtils;

import java.net.Proxy;
import java.util.Map;

public abstract class BaseRequest {

	public abstract Map<String, String> getParams();

	public abstract Map<String, String> getHeaders();

	public abstract String getUrl();

	public byte[] getBody() {
		return null;
	}

	int connectTimeout = 20 * 1000;
	int readTimeout = 20 * 1000;
	Proxy proxy = null;

	/**
	 * 获得URL，有BODY时在URL后附加请求参数
	 */
	String getFullUrl() {
		String fullUrl;
		byte[] post = getBody();
		if (post != null && post.length != 0) {
			Map<String, String> parameMap = getParams();
			// If a body comes with no parameter map, the URL is returned as-is, with no trailing
			// "?".
			if (parameMap == null) {
				return getUrl();
			}

			String parames = ParamEncoder.encode(parameMap);
			fullUrl = new StringBuffer().append(getUrl()).append("?").append(parames).toString();
		} else {
			fullUrl = getUrl();
		}

		return fullUrl;
	}

	byte[] getEntityBytes() {
		byte[] post = getBody();
		if (post == null || post.length == 0) {
			Map<String, String> params = getParams();
			String param = ParamEncoder.encode(params);
			// If the encoding is empty, post stays the original null or empty body.
			if (!TextUtils.isEmpty(param)) {
				post = TextCodec.toBytes(param);
			}
		}
		return post;
	}

	public final void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public final void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public final void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

}
