/*
 * Forwards request-link log strings to a message queue through the JMS operations given at
 * construction.
 */
package com.aldarex.ifp.platform.amp.service.impl;

import com.aldarex.ifp.platform.amp.service.ReqLinkLogService;

import org.springframework.jms.core.JmsOperations;

public class ReqLinkLogServiceImpl implements ReqLinkLogService {

    private JmsOperations jmsOperations;

    public ReqLinkLogServiceImpl(JmsOperations jmsOperations) {
        this.jmsOperations = jmsOperations;
    }

    @Override
    public void sendReqLinkLogInfo(String logInfo) {
        // The single-argument send uses the template's configured default destination and message
        // converter.
        jmsOperations.convertAndSend(logInfo);
    }
}
