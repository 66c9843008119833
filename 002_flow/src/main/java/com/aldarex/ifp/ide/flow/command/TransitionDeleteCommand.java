/*
 * Deletes one transition by disconnecting it from its activities, and undo reconnects that same
 * object. Redo is not overridden, so the GEF Command default runs execute again.
 */
package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.gef.commands.Command;

public class TransitionDeleteCommand extends Command
{

	private final Transition transition;

	public TransitionDeleteCommand(Transition tran)
	{
		if(tran == null)
		{
			throw new IllegalArgumentException();
		}
		setLabel("Transition deletion");
		transition = tran;
	}

	public void execute()
	{
		transition.disconnect();
	}

	public void undo()
	{
		// Back at its old place (its level) among the source's transitions.
		transition.reconnect(transition.getLevel());
	}
}
