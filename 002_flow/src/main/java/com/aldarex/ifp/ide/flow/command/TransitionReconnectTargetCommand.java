/*
 * Moves the end of an existing transition to another activity and keeps its source. The new target
 * may not be either current end of the transition. It may also not already be reached by a
 * transition from the same source. Only the old target is saved, because undo and redo both go
 * through reconnectTarget with the current source.
 */
package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.gef.commands.Command;

public class TransitionReconnectTargetCommand extends Command
{

	private Transition transition;
	private final AbstractActivity newTarget;
	private AbstractActivity old;

	public TransitionReconnectTargetCommand(Transition transition, AbstractActivity target)
	{
		this.transition = transition;
		newTarget = target;
	}

	public boolean canExecute()
	{
		if(newTarget.equals(transition.getSource())
				|| newTarget.equals(transition.getTarget()))
		{
			return false;
		}

		// Checks the new target's incoming transitions for one from this transition's source,
		// which would make a duplicate pair.
		for(int i = 0; i < newTarget.getTargetTransitions().size(); i++)
		{
			Transition tran = newTarget.getTargetTransitions().get(i);

			if(tran.getSource().equals(transition.getSource()))
			{
				return false;
			}

			if(tran.equals(transition))
			{
				return false;
			}
		}
		return true;
	}

	public void execute()
	{
		old = transition.getTarget();
		transition.reconnectTarget(transition.getSource(), newTarget);
	}

	public void redo()
	{
		transition.reconnectTarget(transition.getSource(), newTarget);
	}

	public void undo()
	{
		// Back to the old end, not a disconnect.
		transition.reconnectTarget(transition.getSource(), old);
	}
}
