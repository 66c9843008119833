/*
 * Builds a request-link record and publishes it. The record holds the source request fields from
 * the data map, this host's address, the context's logic code and the data map's full text. The
 * record is serialised to JSON, written to the "REQLINK" logger and passed to ReqLinkLogService.
 * The service has to be injected through setReqLinkLogService before execute runs.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.util.IpUtils;
import com.aldarex.ifp.platform.amp.service.ReqLinkLogService;
import com.aldarex.ifp.platform.pojo.ReqLinkLogInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StartAction extends AbstractAction {
	
	private ReqLinkLogService reqLinkLogService;
	
	public int execute(BlogicContext cxt, DataMap confMap) throws BaseException {
        
        Logger loggerReqlink = LogManager.getLogger("REQLINK");
        DataMap dm = cxt.getDataMap();
        
        // The arguments are positional, so their order has to match the ReqLinkLogInfo
        // constructor.
        ReqLinkLogInfo rl = new ReqLinkLogInfo(
        		dm.getElementValue("p_p_srcReqTransCode"), 
        		dm.getElementValue("p_p_srcReqUUID"), 
        		dm.getElementValue("p_p_srcCurCstId"), 
        		dm.getElementValue("p_p_srcCurNick"), 
        		IpUtils.getHostAddress(), 
        		cxt.getLogicCode(), 
        		dm.toString());
        
        String logInfo = rl.toJSON();
        // Only the length of the JSON goes to standard output, not its content.
        System.out.println("logInfo >>>>>>>>>>>>>>>>> " + logInfo.length());
        
        loggerReqlink.info(logInfo);
        
        // The same JSON string that was logged is sent on.
        reqLinkLogService.sendReqLinkLogInfo(logInfo);
        
        return 0;
    }

	public ReqLinkLogService getReqLinkLogService() {
		return reqLinkLogService;
	}

	public void setReqLinkLogService(ReqLinkLogService reqLinkLogService) {
		this.reqLinkLogService = reqLinkLogService;
	}
	
}
