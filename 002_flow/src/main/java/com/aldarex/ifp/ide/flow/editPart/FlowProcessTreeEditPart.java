/*
 * Outline root for a FlowProcess. While active it listens to the flow and rebuilds its child items
 * when an activity is added or removed or a refresh is fired. Its children are the flow's own
 * child list.
 */
package com.aldarex.ifp.ide.flow.editPart;

import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.ModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

/**
 * Outline root: the activities of the current flow, rebuilt on the same events as
 * FlowProcessEditPart.
 */
public class FlowProcessTreeEditPart extends AbstractTreeEditPart
	implements PropertyChangeListener {

	public FlowProcessTreeEditPart(Object model) {
		super(model);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		if (FlowProcess.CHILD_ADDED_PROP.equals(prop)
				|| FlowProcess.CHILD_REMOVED_PROP.equals(prop)
				|| FlowProcess.CHILD_REFRESH_PROP.equals(prop)) {
			refreshChildren();
		}
	}

	public void activate() {
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).addPropertyChangeListener(this);
		}
	}

	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((ModelElement) getModel()).removePropertyChangeListener(this);
		}
	}

	/**
	 * refreshChildren reuses existing child parts by matching their models against this list, so
	 * the items follow its order.
	 */
	protected List getModelChildren() {
		return ((FlowProcess) getModel()).getChildren();
	}
}
