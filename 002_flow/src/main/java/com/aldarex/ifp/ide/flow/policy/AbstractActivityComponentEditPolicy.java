/*
 * Turns a delete request on an activity into an AbstractActivityDeleteCommand against the flow
 * that holds it.
 */
package com.aldarex.ifp.ide.flow.policy;

import com.aldarex.ifp.ide.flow.command.AbstractActivityDeleteCommand;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * 删除活动
 */
public class AbstractActivityComponentEditPolicy extends ComponentEditPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		Object parent = getHost().getParent().getModel();
		Object child = getHost().getModel();
		// When the parent model is not a FlowProcess or the host is not an activity, the default
		// ComponentEditPolicy handling is used.
		if (parent instanceof FlowProcess && child instanceof AbstractActivity) {
			return new AbstractActivityDeleteCommand((FlowProcess) parent, (AbstractActivity) child);
		}
		return super.createDeleteCommand(deleteRequest);
	}
}
