package com.aldarex.ifp.ide.flow.command;

public class CreateBendpointCommand extends AbstractBendpointCommand
{

	/**
	 * Validates that a connection and the point to be created were set.
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute()
	{
		if(tran == null || point == null)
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
		// The index is a position in the transition's bendpoint list; undo removes at that same
		// index.
		tran.addBendPoint(index, point);
	}

	/**
	 * Returns String describing this command
	 * 
	 * @see org.eclipse.gef.commands.Command#getLabel()
	 */
	public String getLabel()
	{
		return "create bendpoint";
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo()
	{
		tran.removeBendPoint(index);
	}
}
