package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.model.Transition;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

/**
 * Shared state for the bendpoint commands; the transition, index and point are set through the
 * setters before the command executes.
 */
public class AbstractBendpointCommand extends Command
{

	/** The Transition whose bendpoints are to be modified. */
	protected Transition tran;

	/** The index of the bendpoint. */
	protected int index;

	/** The indexed existing bendpoint, or the point to be created. */
	protected Point point;

	/**
	 * Perform the command again after it has been undone.
	 * 
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	public void redo()
	{
		// Redo replays execute, so each subclass's execute must work again after its own undo.
		execute();
	}

	/**
	 * Sets the bendpoint location.
	 * 
	 * @param p
	 *            the bendpoint location
	 */
	public void setPoint(Point p)
	{
		point = p;
	}

	public void setIndex(int i)
	{
		index = i;
	}

	/**
	 * Sets this command's Transition.
	 * 
	 * @param tran
	 *            The Transition to set for this command
	 */
	public void setTran(Transition tran)
	{
		this.tran = tran;
	}
}
