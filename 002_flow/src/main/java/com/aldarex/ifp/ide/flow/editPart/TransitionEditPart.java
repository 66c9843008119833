/*
 * Controller for one transition line between activities. It draws a polyline with an arrowhead,
 * routes it through the model's bend points, and shows the transition's description as an opaque
 * label near the midpoint. The user can drag the label; the drag offset is stored in the model's
 * LabelPointBean, so the placement is kept with the model. Model events for bend points and
 * description update the figure while the part is active.
 */
package com.aldarex.ifp.ide.flow.editPart;

import com.aldarex.ifp.ide.flow.bean.LabelPointBean;
import com.aldarex.ifp.ide.flow.command.TransitionDeleteCommand;
import com.aldarex.ifp.ide.flow.improve.locator.MidpointOffsetLocator;
import com.aldarex.ifp.ide.flow.model.ModelElement;
import com.aldarex.ifp.ide.flow.model.Transition;
import com.aldarex.ifp.ide.flow.policy.AbstractActivitySelectionEditPolicy;
import com.aldarex.ifp.ide.flow.policy.TransitionBendpointEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class TransitionEditPart extends AbstractConnectionEditPart implements PropertyChangeListener {	

	public void propertyChange(PropertyChangeEvent evt) {

        String prop = evt.getPropertyName();
        
        if ("Transition.BendPoint".equals(prop)) {
        	refreshVisuals();
        } else if ( "Transition.Desc".equals(prop) ) {
        	// The description label is the first child added to the connection in createFigure,
        	// which is why it is read back at index 0.
        	Label label = (Label )getConnectionFigure().getChildren().get(0);
        	label.setText((String )evt.getNewValue());
        }
    }
	
	/**
	 * Turns each model point into an absolute bendpoint and gives the list to the
	 * BendpointConnectionRouter set in createFigure; an empty list draws a straight line.
	 */
	protected void refreshVisuals() {
        List constraint = new ArrayList();
        List list = getCastedModel().getBendPoints();
        for (int i = 0; i < list.size(); i++) {
            constraint.add(new AbsoluteBendpoint((Point)list.get(i)));
        }
        getConnectionFigure().setRoutingConstraint(constraint);
    }
	
	@Override
	protected IFigure createFigure() {
	    final PolylineConnection connection = (PolylineConnection) super.createFigure();
	    
	    Transition transition = getCastedModel();
	    // The dx/dy offset saved on the model places the label relative to the line's midpoint
	    // when the figure is created.
	    final LabelPointBean labelPoints = transition.getLabelPoints();
	    final Label label = new Label( transition.getDesc() );
	    label.setOpaque(true);
	    MidpointOffsetLocator midpointOffsetLocator = new MidpointOffsetLocator(connection, 0);
	    midpointOffsetLocator.setOffset(new Point(labelPoints.getDx(), labelPoints.getDy()));
	    connection.add(label, midpointOffsetLocator );
	    label.addMouseListener(new MouseListener() {
	    	public void mouseDoubleClicked(MouseEvent me) {
	    		
	    	}

			// Records where the drag starts so mouseDragged can apply only the movement since the
			// last event; consuming the event keeps it from reaching the viewer's own handling.
			public void mousePressed(MouseEvent me) {
				labelPoints.setAnchorX(me.x);
				labelPoints.setAnchorY(me.y);
				me.consume();
			}

			public void mouseReleased(MouseEvent me) {
				me.consume();
			}
	    });
	    
	    label.addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent me) {
				// Adds only the movement since the last event to the offset. For example, with dx
				// 10 and anchorX 100, a drag to x 105 gives dx 15, and anchorX becomes 105 for the
				// next event.
				labelPoints.setDx(labelPoints.getDx() + me.x - labelPoints.getAnchorX());
				labelPoints.setDy(labelPoints.getDy() + me.y - labelPoints.getAnchorY());
				labelPoints.setAnchorX(me.x);
				labelPoints.setAnchorY(me.y);
				// The new offset only takes effect if the label's layout constraint is still the
				// midpoint locator; revalidate then moves the label.
				Object constraint = connection.getLayoutManager().getConstraint(label);
				if (constraint instanceof MidpointOffsetLocator) {
					((MidpointOffsetLocator )constraint).setOffset(new Point(labelPoints.getDx(), labelPoints.getDy()));
					label.revalidate();
				}
				me.consume();
			}
			public void mouseEntered(MouseEvent me) {}
			public void mouseExited(MouseEvent me) {}
			public void mouseHover(MouseEvent me) {}
			public void mouseMoved(MouseEvent me) {}
	    });
	    
		// The polygon decoration draws the arrowhead at the target end, which shows the
		// transition's direction.
		connection.setTargetDecoration(new PolygonDecoration());	  
		//修改路由方式
		connection.setConnectionRouter(new BendpointConnectionRouter());
		return connection;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE,
				new ConnectionEndpointEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ROLE,
				new ConnectionEditPolicy() {
					// Deleting the connection runs a TransitionDeleteCommand on this part's model.
					protected Command getDeleteCommand(GroupRequest request) {
						return new TransitionDeleteCommand(TransitionEditPart.this.getCastedModel());
					}
				});
		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new TransitionBendpointEditPolicy());
		
		// Reuses the activity selection feedback policy under the same custom role, so transitions
		// and activities show selection the same way.
		installEditPolicy("Feedback Layer", new AbstractActivitySelectionEditPolicy());
		
	}
	
	private Transition getCastedModel() {
	       return (Transition) getModel();
	}
	
	/**
	 * The guard keeps the listener from being added twice if activate is called again.
	 */
	public void activate() {
		if (!isActive()) {
            super.activate();
            ((ModelElement) getModel()).addPropertyChangeListener(this);
        }
	}

	/**
	 * Upon deactivation, detach from the model element as a property change
	 * listener.
	 */
	public void deactivate() {
		if (isActive()) {
            super.deactivate();
            ((ModelElement) getModel()).removePropertyChangeListener(this);
        }
	}

}
