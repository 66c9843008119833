/*
 * Contract for publishing one request-link log entry, passed as a string.
 */
package com.aldarex.ifp.platform.amp.service;

public interface ReqLinkLogService {
    void sendReqLinkLogInfo(String logInfo);
}
