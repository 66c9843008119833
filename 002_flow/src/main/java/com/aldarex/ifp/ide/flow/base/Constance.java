/*
 * Holds the flow editor's shared string constants in public static fields that are not final: a
 * map from node type names to model class names, plus keys for flow actions, configuration
 * parameters and cache categories, property ids paired with display labels, and file extensions.
 * The map is filled once by the static initializer when the class first loads.
 */
package com.aldarex.ifp.ide.flow.base;

import java.util.HashMap;
import java.util.Map;

public class Constance {
	/**
	 * Keys are short node type names and values are fully qualified class names in the model
	 * package. Because it is a HashMap, iterating it does not follow the order of the put calls
	 * below.
	 */
	public static Map<String, String> NODE_MAP = new HashMap<String, String>();

	static {
		NODE_MAP.put("StartActivity", "com.aldarex.ifp.ide.flow.model.StartActivity");
		NODE_MAP.put("EndActivity", "com.aldarex.ifp.ide.flow.model.EndActivity");
		NODE_MAP.put("Activity", "com.aldarex.ifp.ide.flow.model.Activity");
		NODE_MAP.put("CommonActivity", "com.aldarex.ifp.ide.flow.model.CommonActivity");
		NODE_MAP.put("BizActivity", "com.aldarex.ifp.ide.flow.model.BizActivity");
	}
	public static String FLOW_SUB_ACTION = "subFlowAction";
	public static String FLOW_ASYN_ACTION = "asynFlowAction";
	public static String FLOW_COMM_ACTION = "commonFlowAction";
	public static String FLOW_FILE_PATH = "flowFilePath";
	public static String FLOW_SUB_FILTER = "subFlowFilter";

	/**
	 * 配置参数
	 */
	public static String CONF_SOURCE_PATH = "confSourcePath";
	public static String CONF_TARGET_PATH = "confTargetPath";
	public static String CONF_DICT_PATH = "dataDictPath";
	public static String CONF_ACTION_PATH = "partFilePath";
	public static String CONF_ACTION_BEAN_PATH = "actionBeanPath";
	public static String CONF_LIB_HOME = "lib_home";

	/**
	 * Each extension appears twice, once bare and once with its leading dot, so callers can use
	 * whichever form they need.
	 */
	public static String FLOW_FILE_EXTENSION = "bl";
	public static String FLOW_FILE_EXTENSION_POINT = ".bl";

	public static String CTRL_FILE_EXTENSION = "cl";
	public static String CTRL_FILE_EXTENSION_POINT = ".cl";

	public static String TEMPLATE_FILE_EXTENSION = "tp";
	public static String TEMPLATE_FILE_EXTENSION_POINT = ".tp";

	/**
	 * 缓存数据分类
	 */
	public static String CACHE_COMM_FLOW = "commFlowCache";
	public static String CACHE_FLOW = "flowCache";
	public static String CACHE_ACTION = "actionCache";

	public static String DESIGN_FOLDER = "designSource";

	/**
	 * Each property id has a matching label in the field ending _CN. ActivityBean uses
	 * PRPPERTIES_NAME and PRPPERTIES_DESC as map keys when seeding its properties and checks them
	 * again when writing XML.
	 */
	public static String PRPPERTIES_NAME = "actionName";
	public static String PRPPERTIES_NAME_CN = "组件名称";
	public static String PRPPERTIES_DESC = "actionDesc";
	public static String PRPPERTIES_DESC_CN = "组件描述";

	public static String PRPPERTIES_TRAN_DESC = "tranDesc";
	public static String PRPPERTIES_TRAN_DESC_CN = "描述";
	public static String PRPPERTIES_TRAN_CONDITION = "tranCondition";
	public static String PRPPERTIES_TRAN_CONDITION_CN = "转移条件";
	/**
	 * The id of the transition's priority property.
	 */
	public static String PRPPERTIES_TRAN_LEVEL = "level";
	public static String PRPPERTIES_TRAN_LEVEL_CN = "优先级别";

	public static String FLOW_TRANSITION = "transition";
	public static String DATA_DICTIONARY_FILE = "dataDict.xml";
}
