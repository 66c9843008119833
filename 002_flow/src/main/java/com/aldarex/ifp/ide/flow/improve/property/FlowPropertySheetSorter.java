package com.aldarex.ifp.ide.flow.improve.property;

import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetSorter;

/**
 * 属性排序类：rows keep the order of the model's property descriptors (name and description
 * first, then the action set's properties as defined) instead of the alphabetical default.
 */
public class FlowPropertySheetSorter extends PropertySheetSorter {

	public int compare(IPropertySheetEntry entryA, IPropertySheetEntry entryB) {
		return 0;
	}
}
