package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class AbstractActivitySetConstraintCommand extends Command
{

	private final Rectangle newBounds;
	private Rectangle oldBounds;
	private final AbstractActivity abstractActivity;
	private final ChangeBoundsRequest request;

	/**
	 * Constructor for a new SetConstraintCommand. When executed, will set the
	 * new bounds for the provided part. Neither the part, the request nor
	 * <code>newBounds</code> can be <code>null</code>.
	 * 
	 * @param part
	 *            The activity whose bounds need to be modified
	 * @param req
	 *            The ChangeBoundsRequest
	 * @param newBounds
	 *            The new Bounds
	 * @throws IllegalArgumentException
	 *             if any of the parameters are null
	 */
	public AbstractActivitySetConstraintCommand(AbstractActivity part,
			ChangeBoundsRequest req, Rectangle newBounds)
	{
		if(part == null || req == null || newBounds == null)
		{
			throw new IllegalArgumentException();
		}
		this.abstractActivity = part;
		this.request = req;
		// Stored as a copy, so later changes to the caller's rectangle do not alter what redo
		// applies.
		this.newBounds = newBounds.getCopy();
		setLabel("move / resize");
	}

	/**
	 * @see Command#canExecute()
	 */
	public boolean canExecute()
	{
		// Only move and resize requests, for the part itself or for its children, are accepted;
		// every other request type is refused.
		Object type = request.getType();
		if(RequestConstants.REQ_MOVE.equals(type)
				|| RequestConstants.REQ_MOVE_CHILDREN.equals(type))
			return true;
		if(RequestConstants.REQ_RESIZE.equals(type)
				|| RequestConstants.REQ_RESIZE_CHILDREN.equals(type))
			return true;
		return false;
	}

	public void execute()
	{
		// Old bounds are captured when execute runs; redo reuses the new bounds without touching
		// them, so undo still restores the originals.
		oldBounds = new Rectangle(abstractActivity.getLocation(),
				abstractActivity.getSize());
		redo();
	}

	public void redo()
	{
		// Size is applied before location, and undo follows the same order.
		abstractActivity.setSize(newBounds.getSize());
		abstractActivity.setLocation(newBounds.getLocation());
	}

	public void undo()
	{
		abstractActivity.setSize(oldBounds.getSize());
		abstractActivity.setLocation(oldBounds.getLocation());
	}

}
