/*
 * Keeps verification codes per session id, each stamped with its creation time, and hands one back
 * only while it is younger than timeOut seconds. putValue stores or replaces a code, getValue
 * checks its age, and removeValue discards it; expired entries stay in the map until removed.
 */
package com.aldarex.ifp.platform.pojo;

import com.tellelio.core.session.SessionInfo;

import java.util.HashMap;

public class ValidateCode extends SessionInfo {
	private long timeOut = 5 * 60;// 验证码失效时间，单位为秒
	HashMap<String, HashMap<String, String>> codes = new HashMap<String, HashMap<String, String>>();

	// 保存map键值对
	public void putValue(String sessionId, String code) {
		HashMap<String, String> map = new HashMap<>();
		map.put("code", code);
		map.put("createTime", String.valueOf(System.currentTimeMillis()));
		codes.put(sessionId, map);
	}

	// 获取验证码
	public String getValue(String sessionId) {
		HashMap<String, String> map = codes.get(sessionId);
		if (map != null && map.size() > 0) {
			long timeLength = System.currentTimeMillis()
					- Long.valueOf(map.get("createTime"));
			// Age is truncated to whole seconds: 299.9 s gives 299 - 300 < 0, still valid, while
			// exactly 300 s gives 0 and the code counts as expired.
			if ((timeLength / 1000 - timeOut) < 0) {// 在超时时间以内
				return map.get("code");
			}
		}
		// An unknown session, an empty entry or an expired code all end here.
		return "";
	}

	// 移除验证码
	public HashMap<String, String> removeValue(String sessionId) {
		return codes.remove(sessionId);
	}

	public HashMap<String, HashMap<String, String>> getCodes() {
		return codes;
	}

	public void setCodes(HashMap<String, HashMap<String, String>> codes) {
		this.codes = codes;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}
}
