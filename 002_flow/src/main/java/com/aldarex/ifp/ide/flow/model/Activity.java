package com.aldarex.ifp.ide.flow.model;

/**
 * Activity
 * 
 * 
 */
public class Activity extends AbstractActivity {

	private static final long serialVersionUID = 3023802629976246906L;
	
	private static final String ACTIVITY_NAME = "ACTIVITY";

	public Activity() {}

	@Override
	public String getName() {
		// The name set by setName or loaded from XML, or "ACTIVITY" while there is none.
		String name = super.getName();
		return name != null && !"".equals(name) ? name : ACTIVITY_NAME;
	}

	public String getIcon() {
		return "/icons/node.gif";
	}
	
	public String toString() {
		return "Activity " + hashCode();
	}
}
