package com.aldarex.ifp.ide.flow.command;

import org.eclipse.draw2d.geometry.Point;

public class DeleteBendpointCommand extends AbstractBendpointCommand
{

	/**
	 * Validates that a connection was set.
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute()
	{
		if(tran == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute()
	{
		// The point at the index is saved before removal, so undo can reinsert it at the same
		// position.
		point = tran.getBendPoints().get(index);
		tran.removeBendPoint(index);
	}

	/**
	 * Returns String describing this command
	 * 
	 * @see org.eclipse.gef.commands.Command#getLabel()
	 */
	public String getLabel()
	{
		return "delete bendpoint";
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo()
	{
		tran.addBendPoint(index, point);
	}

}
