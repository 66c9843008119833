/*
 * Builds transition commands for an activity node: it creates connections in two phases and
 * reconnects either end. Creation starts in getConnectionCreateCommand with the host as source and
 * stores the command on the request. getConnectionCompleteCommand later reads that same command
 * back from the request and sets the host under the pointer as the target. As a result, one
 * command object carries both ends of the new transition.
 */
package com.aldarex.ifp.ide.flow.policy;

import com.aldarex.ifp.ide.flow.command.TransitionCreateCommand;
import com.aldarex.ifp.ide.flow.command.TransitionReconnectSourceCommand;
import com.aldarex.ifp.ide.flow.command.TransitionReconnectTargetCommand;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class TransitionGraphicalNodeEditPolicy extends GraphicalNodeEditPolicy {

	protected Command getConnectionCompleteCommand(
			CreateConnectionRequest request) {
		
        //request调用getStartCommand()的结果就是在getConnectionCreateCommand(request)中,赋予的对象:request.setStartCommand(cmd)
		TransitionCreateCommand cmd = (TransitionCreateCommand) request.getStartCommand();
        //在完成对端信息填充时,请将这一步作为命令编辑的最后一步
		cmd.setTarget((AbstractActivity) getHost().getModel());
		return cmd;
	}

	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		//以宿主模型为源创建连线命令
		AbstractActivity source = (AbstractActivity) getHost().getModel();
		TransitionCreateCommand cmd = new TransitionCreateCommand(source);
		//在创建完命令后, request是不知道那种命令的,所以我们需要提前把命令存储在request中
		request.setStartCommand(cmd);
		return cmd;
	}

	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		
		// The transition is taken from the connection edit part being dragged, and the host
		// activity becomes its new source.
		return new TransitionReconnectSourceCommand((Transition)request.getConnectionEditPart().getModel(), (AbstractActivity)getHost().getModel());
	}

	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		
		// Works like the source case, except that the host activity becomes the transition's new
		// target.
		return new TransitionReconnectTargetCommand((Transition)request.getConnectionEditPart().getModel(), (AbstractActivity)getHost().getModel());
	}

}
