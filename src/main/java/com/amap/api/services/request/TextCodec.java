/*
 * Converts text to its UTF-8 bytes.
 */
package com.amap.api.services.request;

import java.nio.charset.Charset;

/**
 * 文本与字节的转换(UTF-8)
 */
class TextCodec {

	/**
	 * Looked up once and shared by every call.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	static byte[] toBytes(String text) {
		return text.getBytes(UTF_8);
	}
}
