/*
 * Declares a nested, string-keyed map of flow processes and runs load when the factory is
 * constructed.
 */
package com.aldarex.ifp.ide.flow.factory;

import com.aldarex.ifp.ide.flow.model.FlowProcess;

import java.util.Map;

public class FlowFactory {

	private Map<String, Map<String, FlowProcess>> flowProcessMap;

	public FlowFactory() {
		load();
	}

	public void load() {

	}
	
	public void reload() {
		
	}

}
