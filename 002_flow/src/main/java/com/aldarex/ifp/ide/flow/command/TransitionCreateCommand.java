/*
 * Creates one transition from a fixed source to a target given later through setTarget. It refuses
 * a loop back to the source and a second transition between the same pair. Undo and redo detach
 * and reattach the one Transition object that execute built.
 */
package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.gef.commands.Command;

public class TransitionCreateCommand extends Command
{
	private AbstractActivity target;
	private final AbstractActivity source;
	private Transition transition;

	public TransitionCreateCommand(AbstractActivity source)
	{
		if(source == null)
		{
			throw new IllegalArgumentException();
		}
		setLabel("connection creation");
		this.source = source;
	}

	public boolean canExecute()
	{
		if(source.equals(target))
		{
			return false;
		}

		// Scans the source's outgoing transitions; one that already ends at target makes the new
		// one a duplicate.
		for(int i = 0; i < source.getSourceTransitions().size(); i++)
		{
			Transition tran = source.getSourceTransitions().get(i);

			if(tran.getTarget().equals(target))
			{
				return false;
			}
		}

		return true;
	}

	public void execute()
	{
		transition = new Transition(source, target);
	}

	public void setTarget(AbstractActivity target)
	{
		if(target == null)
		{
			throw new IllegalArgumentException();
		}
		this.target = target;
	}

	public void redo()
	{
		transition.reconnect();
	}

	public void undo()
	{
		transition.disconnect();
	}
}
