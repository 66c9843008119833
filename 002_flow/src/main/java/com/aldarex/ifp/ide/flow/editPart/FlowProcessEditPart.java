/*
 * Controller for the diagram's root FlowProcess. It draws children on a freeform layer with XY
 * placement and rebuilds its child parts whenever the model reports children added, removed or
 * refreshed. The listener is attached only while the part is active.
 */
package com.aldarex.ifp.ide.flow.editPart;

import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.ModelElement;
import com.aldarex.ifp.ide.flow.policy.FlowProcessXYLayoutEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class FlowProcessEditPart extends AbstractGraphicalEditPart
	implements PropertyChangeListener {
    
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        if ( "FlowProcess.ChildrenAdded".equals(prop) 
        		|| "FlowProcess.ChildrenRemoved".equals(prop)
        		|| "FlowProcess.ChildrenRefresh".equals(prop) ) {
            // All three events trigger the same full child refresh; ChildrenRefresh is fired after
            // the current flow changes in AbstractActivityEditPart.
            refreshChildren();
        }
    }
    
    protected IFigure createFigure() {
        // A FreeformLayer with FreeformLayout lets activities sit at any coordinates, including
        // negative ones, and places them by the constraints each child sets in refreshVisuals.
        Figure f =  new FreeformLayer();
        f.setLayoutManager(new FreeformLayout());
        return f;
    }
    
    /**
     * The XY layout policy handles creating, moving and resizing activities inside the diagram.
     */
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new FlowProcessXYLayoutEditPolicy());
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
    
    private FlowProcess getCastedModel() {
        return (FlowProcess) getModel();
    }
    
    /**
     * The children reflect whichever flow FlowProcess currently exposes, so switching the current
     * flow changes what is drawn after refreshChildren.
     */
    protected List getModelChildren() {
    	return getCastedModel().getChildren();
    }
}
