/*
 * Builds outline edit parts: a FlowProcess gets the tree root part and an AbstractActivity gets an
 * activity item.
 */
package com.aldarex.ifp.ide.flow.factory;

import com.aldarex.ifp.ide.flow.editPart.AbstractActivityTreeEditPart;
import com.aldarex.ifp.ide.flow.editPart.FlowProcessTreeEditPart;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * 大纲视图节点工厂
 */
public class FlowProcessTreeEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object modelElement) {
		if (modelElement instanceof FlowProcess) {
			return new FlowProcessTreeEditPart(modelElement);
		} else if (modelElement instanceof AbstractActivity) {
			return new AbstractActivityTreeEditPart(modelElement);
		}
		// Any other model, null included, fails at once with its class name, so an unsupported
		// type shows up as an error instead of a missing item.
		throw new RuntimeException("Can't create tree part for model element: "
				+ ((modelElement != null) ? modelElement.getClass().getName() : "null"));
	}

}
