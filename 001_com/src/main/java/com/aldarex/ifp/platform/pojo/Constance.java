/*
 * Holds shared string constants: flow action names, error codes for backend and gateway failures,
 * password-keypad keys, and p_p_-prefixed keys for request-trace fields.
 */
package com.aldarex.ifp.platform.pojo;

/**
 * 常量类
 */
public class Constance {

    public static final String DUBBO_ACTION = "dubboFlowAction"; //dubbo调用action
    public static final String HYSTRIX_DUBBO_ACTION = "hystrixDubboFlowAction"; //带熔断的dubbo调用
    /**
     * The three BLEC codes separate where a call failed: no backend address, the gateway request
     * itself, or delivery to the backend.
     */
    public static final String BLEC0003 = "BLEC0003"; //后端地址不存在错误码
    public static final String BLEC0004 = "BLEC0004"; //请求网关失败错误码
    public static final String BLEC0005 = "BLEC0005"; //请求传送给后端不通错误码
    public static final String GATEWAY_ACTION = "messageCommAction"; //网关请求action
    public static final String PWDARRAY = "pwdArray"; //密码键盘数组
    public static final String PWDARRAY_KEY = "pwdArrayKey"; //密码键盘数组key
    public static final String PWDRANDOMNUM = "pwdRandomNum"; //密码键盘随机数
    /**
     * These p_p_ keys match, one for one, the seven fields held by ReqLinkLogInfo.
     */
    public static final String SRC_REQ_UUID = "p_p_srcReqUUID";//请求UUID
    public static final String SRC_REQ_TRANSCODE = "p_p_srcReqTransCode";//请求码
    public static final String SRC_CUR_CSTID = "p_p_srcCurCstId";//请求客户ID
    public static final String SRC_CUR_CSTNICK = "p_p_srcCurNick";//请求客户Nick
    public static final String SRC_CUR_SERVERIP = "p_p_serverIP";//请求接收IP
    public static final String SRC_CUR_LOGICCODE = "p_p_logicCode";//逻辑请求码
    public static final String SRC_CUR_PARAMSTR = "p_p_paramStr";//请求参数

}
