/*
 * Orders activities by the action name of their ActivityBean, comparing the names as strings in
 * natural, case-sensitive order.
 */
package com.aldarex.ifp.ide.flow.helper;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import java.util.Comparator;

public class ModelListSortHelper implements Comparator<AbstractActivity>{
	@Override
	public int compare(AbstractActivity a1, AbstractActivity a2) {
		return a1.getActivityBean().getActionName().compareTo(a2.getActivityBean().getActionName());
	}
}
