package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.gef.commands.Command;

public class TransitionReconnectTargetCommand extends Command
{

	private Transition transition;
	/**
	 * Holds the new target, despite the field name.
	 */
	private final AbstractActivity src;
	private AbstractActivity old;

	public TransitionReconnectTargetCommand(Transition transition, AbstractActivity target)
	{
		this.transition = transition;
		src = target;
	}

	public boolean canExecute()
	{
		// The new target may be neither the current target, which would be no change, nor the
		// source, which would make a self-loop.
		if(src.equals(transition.getSource())
				|| src.equals(transition.getTarget()))
		{
			return false;
		}

		// Also refused if the new target already has an incoming transition from the same source.
		for(int i = 0; i < src.getTargetTransitions().size(); i++)
		{
			Transition tran = (Transition) src.getTargetTransitions().get(i);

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
		// The source is passed unchanged; only the target end moves.
		transition.reconnectTarget(transition.getSource(), src);
	}

	public void redo()
	{
		transition.reconnectTarget(transition.getSource(), src);
	}

	public void undo()
	{
		// Back to the old end, not a disconnect.
		transition.reconnectTarget(transition.getSource(), old);
	}
}
