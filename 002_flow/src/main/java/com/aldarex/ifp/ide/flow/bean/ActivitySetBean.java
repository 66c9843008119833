package com.aldarex.ifp.ide.flow.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * One set of an action set file: a palette drawer holding its actions, keyed by action id.
 */
public class ActivitySetBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private Map<String, ActivityBean> activityBeanMap = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, ActivityBean> getActivityBeanMap() {
		return activityBeanMap;
	}

	public void setActivityBeanMap(Map<String, ActivityBean> activityBeanMap) {
		this.activityBeanMap = activityBeanMap;
	}
}
