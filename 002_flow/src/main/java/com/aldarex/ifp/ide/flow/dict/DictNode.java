/*
 * A named dictionary node that keeps child dictionaries by string key in insertion order, backed
 * by a LinkedHashMap; copy produces a new node with the same name and description and a deep copy
 * of every child.
 */
package com.aldarex.ifp.ide.flow.dict;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DictNode extends AbstractDict {
	
	private Map<String, AbstractDict> childrenMap = new LinkedHashMap<String, AbstractDict>();
	
	public DictNode () {
		
	}
	
	public DictNode (String name, String desc) {
		super(name, desc);
	}
	
	public AbstractDict get(String key) {
		return childrenMap.get(key);
	}
	
	public void put(String key, AbstractDict abstractDict) {
		childrenMap.put(key, abstractDict);
	}
	
	public boolean containsKey(String key) {
		return childrenMap.containsKey(key);
	}

	/**
	 * Returns the live map, so changes made through it change this node's children directly.
	 */
	public Map<String, AbstractDict> getChildrenMap() {
		return childrenMap;
	}

	public void setChildrenMap(Map<String, AbstractDict> childrenMap) {
		this.childrenMap = childrenMap;
	}

	/**
	 * Copies recursively: each child's own copy is called, so nested nodes are duplicated all the
	 * way down rather than shared with the original.
	 */
	public DictNode copy() {
		DictNode dictNode = new DictNode();
		dictNode.setName(getName());
		dictNode.setDesc(getDesc());
		Map<String, AbstractDict> cMap = new LinkedHashMap<String, AbstractDict>();
		Iterator<Map.Entry<String, AbstractDict>> nodeIterator = this.childrenMap.entrySet().iterator();
		while (nodeIterator.hasNext()) {
			Map.Entry<String, AbstractDict> nodeEntry = nodeIterator.next();
			cMap.put(nodeEntry.getKey(), nodeEntry.getValue().copy());
		}
		dictNode.setChildrenMap(cMap);
		return dictNode;
	}
}
