/*
 * Layout policy of the flow diagram. Moving or resizing an activity part gives an
 * AbstractActivitySetConstraintCommand, and creating an activity from the palette gives an
 * AbstractActivityCreateCommand with the bounds the request asks for.
 */
package com.aldarex.ifp.ide.flow.policy;

import com.aldarex.ifp.ide.flow.command.AbstractActivityCreateCommand;
import com.aldarex.ifp.ide.flow.command.AbstractActivitySetConstraintCommand;
import com.aldarex.ifp.ide.flow.editPart.AbstractActivityEditPart;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * 流程图布局策略：从组件面板创建活动，移动、改变活动大小
 */
public class FlowProcessXYLayoutEditPolicy extends XYLayoutEditPolicy {

	protected Command createChangeConstraintCommand(ChangeBoundsRequest request,
			EditPart child, Object constraint) {
		// Other children, and constraints that are not rectangles, go to the default handling.
		if (child instanceof AbstractActivityEditPart && constraint instanceof Rectangle) {
			return new AbstractActivitySetConstraintCommand((AbstractActivity) child.getModel(),
					request, (Rectangle) constraint);
		}
		return super.createChangeConstraintCommand(request, child, constraint);
	}

	/**
	 * Only the request form above is used.
	 */
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return null;
	}

	protected Command getCreateCommand(CreateRequest request) {
		Object newObject = request.getNewObject();
		if (newObject instanceof AbstractActivity) {
			// The host model is cast to FlowProcess without a check, so this policy only works on
			// the flow's own edit part.
			return new AbstractActivityCreateCommand((AbstractActivity) newObject,
					(FlowProcess) getHost().getModel(), (Rectangle) getConstraintFor(request));
		}
		// Any other new object gives null, and GEF treats that as not executable, so the drop is
		// refused.
		return null;
	}
}
