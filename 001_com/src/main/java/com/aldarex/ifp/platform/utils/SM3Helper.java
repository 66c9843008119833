package com.aldarex.ifp.platform.utils;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM3 digest helper.
 */
public class SM3Helper {

	/**
	 * The SM3 digest of data as 64 lower-case hex characters.
	 */
	public static String encode(byte[] data) {
		SM3Digest digest = new SM3Digest();
		digest.update(data, 0, data.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return Hex.toHexString(out);
	}
}
