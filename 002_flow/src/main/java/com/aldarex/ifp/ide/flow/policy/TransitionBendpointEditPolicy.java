/*
 * Turns requests to create, delete or move a bendpoint on a transition's connection into commands.
 * Each command carries the transition model and the bendpoint index, and for create and move it
 * also carries the location. Each method reads the request, casts the host model to Transition and
 * fills a new AbstractBendpointCommand subclass through its setters. Applying and undoing the
 * change is left to those command classes.
 */
package com.aldarex.ifp.ide.flow.policy;

import com.aldarex.ifp.ide.flow.command.AbstractBendpointCommand;
import com.aldarex.ifp.ide.flow.command.CreateBendpointCommand;
import com.aldarex.ifp.ide.flow.command.DeleteBendpointCommand;
import com.aldarex.ifp.ide.flow.command.MoveBendpointCommand;
import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

public class TransitionBendpointEditPolicy extends BendpointEditPolicy {

	
	protected Command getCreateBendpointCommand(BendpointRequest request) {
		Point p = request.getLocation();
		// The request location is translated into the connection figure's relative coordinates so
		// the stored point matches the figure's own space. translateToRelative changes p in place.
		getConnection().translateToRelative(p);
		
		int index = request.getIndex();
		
		Transition tran = (Transition)getHost().getModel();
		
		AbstractBendpointCommand cmd = new CreateBendpointCommand();
		cmd.setIndex(index);
		cmd.setPoint(p);
		cmd.setTran(tran);
		
		return cmd;
	}
	
	
	/**
	 * 删除拐点
	 */
	protected Command getDeleteBendpointCommand(BendpointRequest request) {
	
		int index = request.getIndex();
		
		Transition tran = (Transition)getHost().getModel();
		
		// Deleting needs no location, only the index of the bendpoint to remove.
		AbstractBendpointCommand cmd = new DeleteBendpointCommand();
		cmd.setIndex(index);
		cmd.setTran(tran);
		
		return cmd;
	}

	
	/**
	 * 移动拐点
	 */
	protected Command getMoveBendpointCommand(BendpointRequest request) {
	
		int index = request.getIndex();
		Point p = request.getLocation();
		getConnection().translateToRelative(p);
		
		Transition tran = (Transition)getHost().getModel();
		
		AbstractBendpointCommand cmd = new MoveBendpointCommand();
		cmd.setIndex(index);
		cmd.setPoint(p);
		cmd.setTran(tran);
		
		return cmd;
	}

}
