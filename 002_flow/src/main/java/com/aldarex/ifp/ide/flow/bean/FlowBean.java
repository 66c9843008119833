/*
 * Holds one transaction node in a tree of transactions: its activities, counts keyed by string, a
 * parent link and child transactions by key. The collections start empty, transactionType starts
 * at "0", and the getters return the live collections, so callers modify them in place. Setting a
 * parent or adding a child does not update the other side of the link.
 */
package com.aldarex.ifp.ide.flow.bean;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowBean {
	/**
	 * 交易下所有组件集合
	 */
	private List<AbstractActivity> activities = new ArrayList<AbstractActivity>();
	/**
	 * 交易下所有组件个数及实际类型
	 */
	private Map<String, Integer> activitieCount = new HashMap<String, Integer>();
	/**
	 * 父交易节点
	 */
	private FlowBean parent;
	/**
	 * 交易下子交易集合
	 */
	private Map<String, FlowBean> childMap = new HashMap<String, FlowBean>();
	/**
	 * 交易类型
	 */
	private String transactionType = "0";

	public List<AbstractActivity> getActivities() {
		return activities;
	}

	public void setActivities(List<AbstractActivity> activities) {
		this.activities = activities;
	}

	public Map<String, Integer> getActivitieCount() {
		return activitieCount;
	}

	public void setActivitieCount(Map<String, Integer> activitieCount) {
		this.activitieCount = activitieCount;
	}

	public FlowBean getParent() {
		return parent;
	}

	public void setParent(FlowBean parent) {
		this.parent = parent;
	}

	public Map<String, FlowBean> getChildMap() {
		return childMap;
	}

	public void setChildMap(Map<String, FlowBean> childMap) {
		this.childMap = childMap;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

}
