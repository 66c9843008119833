package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.FlowBean;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.Transition;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Deletes a model element and all of its connections.
 */
public class AbstractActivityDeleteCommand extends Command
{

	/** The model element being deleted. */
	private final AbstractActivity child;
	/** The model parent of the element being deleted. */
	private final FlowProcess parent;
	/** Whether the element was actually removed. */
	private boolean wasRemoved;
	/** The connections associated with the element being deleted. */
	private List sourceTransitions, targetTransitions;
	/** The child flow of a deleted sub-flow or async-flow activity, kept for undo. */
	private FlowBean childFlow;
	private String childFlowName;

	/**
	 * Instantiate a command that can delete the specified model element.
	 * 
	 * @param parent
	 *            the parent element
	 * @param child
	 *            the element to be deleted
	 * @throws IllegalArgumentException
	 *             if any of the parameters are null
	 */
	public AbstractActivityDeleteCommand(FlowProcess parent, AbstractActivity child)
	{
		if(parent == null || child == null)
		{
			throw new IllegalArgumentException();
		}
		setLabel("activity deletion");
		this.parent = parent;
		this.child = child;
	}

	/**
	 * Add connections to the model
	 * 
	 * @param list
	 *            the connections to be added
	 */
	private void addConnections(List list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			Transition tran = (Transition) list.get(i);
			// The deleted element's own transitions are appended in their old order; an incoming
			// one goes back to its old place (its level) among its source's transitions.
			if(tran.getSource() == child)
			{
				tran.reconnect();
			}
			else
			{
				tran.reconnect(tran.getLevel());
			}
		}
	}

	/**
	 * Can undo execute if the delete execute successfully.
	 * 
	 * @return true if the delete execute successfully
	 */
	public boolean canUndo()
	{
		return wasRemoved;
	}

	/**
	 * Delete a model element from its parent.
	 */
	public void execute()
	{
		ActivityBean activityBean = child.getActivityBean() ;
		
		// "startAction0" is never deleted; returning here leaves wasRemoved false, so canUndo() is
		// false.
		if(activityBean.getActionName().equals("startAction0"))
		{
			return ;
		}
		
		// Deleting a sub-flow or async-flow activity drops its child flow (in redo, put back by
		// undo), using the same key derivation as creation ("payAction" gives "pay").
		if(Constance.FLOW_SUB_ACTION.equals(activityBean.getId()) 
				|| Constance.FLOW_ASYN_ACTION.equals(activityBean.getId()))
		{
			//①获取当前流程
			FlowBean currentFlow = parent.getCurrentFlow() ;
			
			//②获取子流程名
			String flowName = activityBean.getActionName().replace("Action", "");
			
			if(currentFlow.getChildMap().containsKey(flowName))
			{
				//③删除子流程
				childFlowName = flowName ;
			}
		}
		
		// The transition lists are copied before removal so that undo can reconnect the same
		// transitions (the activity's own lists shrink as each transition is disconnected).
		sourceTransitions = new ArrayList(child.getSourceTransitions());
		targetTransitions = new ArrayList(child.getTargetTransitions());
		redo();
	}

	/**
	 * Perform the delete during redo.
	 */
	public void redo()
	{
		// Transitions are detached only if the parent actually removed the child.
		wasRemoved = parent.removeChild(child);
		if(wasRemoved)
		{
			// detach the connections of the removed element
			removeTransitions(sourceTransitions);
			removeTransitions(targetTransitions);
			if(childFlowName != null)
			{
				childFlow = parent.getCurrentFlow().getChildMap().remove(childFlowName) ;
			}
		}
	}

	/**
	 * Removes the specified connections. These are the connections to be
	 * removed when the element is deleted.
	 * 
	 * @param list
	 *            a list of connections to be removed
	 */
	private void removeTransitions(List list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			Transition tran = (Transition) list.get(i);
			tran.disconnect();
		}
	}

	/**
	 * Perform the delete during undo. This method is only called if the delete
	 * executed.
	 */
	public void undo()
	{
		// Connections are restored only when the parent accepts the child back.
		if(parent.addChild(child))
		{
			addConnections(sourceTransitions);
			addConnections(targetTransitions);
			if(childFlow != null)
			{
				parent.getCurrentFlow().getChildMap().put(childFlowName, childFlow) ;
			}
		}
	}

}
