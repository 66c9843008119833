/*
 * Carries one request's trace fields and renders them as JSON for logging. It is a plain bean: the
 * full constructor or the setters fill it, and toJSON reads it back through the getters.
 */
package com.aldarex.ifp.platform.pojo;

import net.sf.json.JSONObject;

public class ReqLinkLogInfo {

    private String transCode; //请求码
    private String uuid; //请求流水
    private String cstId; //客户ID
    private String cstNick; //客户Nick
    private String serverIP; //请求接收IP
    private String logicCode; //逻辑请求码
    private String paramsStr; //请求参数

    public ReqLinkLogInfo(String transCode, String uuid, String cstId, String cstNick, String serverIP, String logicCode, String paramsStr) {
        this.transCode = transCode;
        this.uuid = uuid;
        this.cstId = cstId;
        this.cstNick = cstNick;
        this.serverIP = serverIP;
        this.logicCode = logicCode;
        this.paramsStr = paramsStr;
    }

    /**
     * Leaves every field null so the object can be filled through the setters.
     */
    public ReqLinkLogInfo() {
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCstId() {
        return cstId;
    }

    public void setCstId(String cstId) {
        this.cstId = cstId;
    }

    public String getCstNick() {
        return cstNick;
    }

    public void setCstNick(String cstNick) {
        this.cstNick = cstNick;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getLogicCode() {
        return logicCode;
    }

    public void setLogicCode(String logicCode) {
        this.logicCode = logicCode;
    }

    public String getParamsStr() {
        return paramsStr;
    }

    public void setParamsStr(String paramsStr) {
        this.paramsStr = paramsStr;
    }

    /**
     * json-lib builds the object from the public getters, so a new field reaches the JSON only if
     * it also gets a getter.
     */
    public String toJSON(){
        try {
            return JSONObject.fromObject(this).toString();
        } catch (Exception e) {
            // Any serialisation failure is printed and swallowed rather than thrown.
            e.printStackTrace();
        }
        // Callers therefore get an empty string, not an exception, when conversion fails.
        return "";
    }
}
