/*
 * Maps GEF model objects to their edit parts. createEditPart asks getPartForElement for a new part
 * chosen by the model's type, then attaches the model to that part before returning it.
 */
package com.aldarex.ifp.ide.flow.factory;

import com.aldarex.ifp.ide.flow.editPart.AbstractActivityEditPart;
import com.aldarex.ifp.ide.flow.editPart.FlowProcessEditPart;
import com.aldarex.ifp.ide.flow.editPart.TransitionEditPart;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * 节点工厂
 */
public class FlowProcessEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object modelElement) {

		EditPart part = getPartForElement(modelElement);
		part.setModel(modelElement);
		return part;
	}

	/**
	 * The checks run in order: a FlowProcess gets the process part, any AbstractActivity the
	 * activity part, and a Transition the connection part. Anything else, null included, throws.
	 * The context part is never consulted.
	 */
	private EditPart getPartForElement(Object modelElement) {
		if (modelElement instanceof FlowProcess) {
			return new FlowProcessEditPart();
		} else if (modelElement instanceof AbstractActivity) {
			return new AbstractActivityEditPart();
		} else if (modelElement instanceof Transition) {
			return new TransitionEditPart();
		}
		throw new RuntimeException("Can't create part for model element: "
				+ ((modelElement != null) ? modelElement.getClass().getName() : "null"));
	}

}
