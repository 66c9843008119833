/*
 * A property sheet page that differs from the standard one only by using FlowPropertySheetSorter
 * to order its entries.
 */
package com.aldarex.ifp.ide.flow.improve.property;

import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * 流程界面属性面板类
 * 
 * 
 */
public class FlowPropertySheetPage extends PropertySheetPage {

	public FlowPropertySheetPage() {
		super();

		// 重设属性排序类
		setSorter(new FlowPropertySheetSorter());
	}

}
