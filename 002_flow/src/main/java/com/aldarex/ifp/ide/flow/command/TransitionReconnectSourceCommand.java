/*
 * Moves the start of an existing transition to another activity and keeps its target. The new
 * source may not be either current end of the transition. It may also not already have an outgoing
 * transition to the same target. Execute saves the old source and level so that undo can restore
 * both.
 */
package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.gef.commands.Command;

public class TransitionReconnectSourceCommand extends Command
{
	private Transition transition;
	private final AbstractActivity src;
	private AbstractActivity old;
	private int oldLevel;

	public TransitionReconnectSourceCommand(Transition transition, AbstractActivity source)
	{
		this.transition = transition;
		src = source;
	}

	public boolean canExecute()
	{
		if(src.equals(transition.getSource())
				|| src.equals(transition.getTarget()))
		{
			return false;
		}

		for(int i = 0; i < src.getSourceTransitions().size(); i++)
		{
			Transition tran = src.getSourceTransitions().get(i);

			if(tran.getTarget().equals(transition.getTarget()))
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
		old = transition.getSource();
		// Read before the reconnect, while the level still gives the transition's place among the
		// old source's transitions.
		oldLevel = transition.getLevel();
		transition.reconnectSource(src, transition.getTarget());
	}

	public void redo()
	{
		transition.reconnectSource(src, transition.getTarget());
	}

	public void undo()
	{
		// Back to the old end at its old place among the old source's transitions, not a disconnect.
		transition.disconnect();
		transition.setSource(old);
		transition.reconnect(oldLevel);
	}
}
