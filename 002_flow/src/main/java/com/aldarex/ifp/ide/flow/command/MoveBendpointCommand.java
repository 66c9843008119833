package com.aldarex.ifp.ide.flow.command;

import org.eclipse.draw2d.geometry.Point;

public class MoveBendpointCommand extends AbstractBendpointCommand
{
	private Point oldPoint = null;

	/**
	 * Validates that a connection and the new location were set.
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute()
	{
		if(tran == null || point == null)
			return false;
		return true;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute()
	{
		// A move is a remove followed by an insert at the same index, which keeps the other
		// bendpoints in order; the old point is kept for undo.
		oldPoint = tran.getBendPoints().get(index);
		tran.removeBendPoint(index);
		tran.addBendPoint(index, point);
	}

	/**
	 * @see org.eclipse.gef.commands.Command#getLabel()
	 */
	public String getLabel()
	{
		return "move bendpoint";
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo()
	{
		/*
		 * Put the previous bendpoint back at the same index.
		 */
		tran.removeBendPoint(index);
		tran.addBendPoint(index, oldPoint);
	}

}
