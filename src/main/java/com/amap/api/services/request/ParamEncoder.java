/*
 * Turns a map of request parameters into a query string, URL-encoding each key and value as UTF-8
 * and joining the pairs with '&'.
 */
package com.amap.api.services.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 把请求参数编码为查询串 k1=v1&k2=v2 (UTF-8 URL编码, 不带前导?)
 */
class ParamEncoder {

	/**
	 * @return 查询串; params为null或空时为""
	 */
	static String encode(Map<String, String> params) {
		if (params == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The '&' goes before every pair but the first, so {a=1, b=x y} gives "a=1&b=x+y",
				// in the map's iteration order.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still writes the key and '=', e.g. "a=".
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		return sb.toString();
	}
}
