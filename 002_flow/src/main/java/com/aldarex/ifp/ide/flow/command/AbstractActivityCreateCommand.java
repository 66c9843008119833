package com.aldarex.ifp.ide.flow.command;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.FlowBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.helper.ActionHelper;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.Activity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.Transition;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Command to add a new model object to the diagram.
 */
public class AbstractActivityCreateCommand extends Command
{

	private AbstractActivity newActivity;
	private final FlowProcess parent;
	private Rectangle bounds;

	/**
	 * Instantiate a command that can create a Activity element.
	 * 
	 * @param newPart
	 *            the new activity that is to be created
	 * @param parent
	 *            the Activity that will hold the new Activity element
	 * @param bounds
	 *            the bounding rectangle for the new Activity
	 */
	public AbstractActivityCreateCommand(AbstractActivity newPart,
			FlowProcess parent, Rectangle bounds)
	{
		this.newActivity = newPart;
		this.parent = parent;
		this.bounds = bounds;
		setLabel("activity creation");
	}

	/**
	 * Can execute if all the necessary information has been provided.
	 */
	public boolean canExecute()
	{
		if(newActivity != null && parent != null && bounds != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Execute the command to add a new part.
	 */
	public void execute()
	{
		// Location and parent are set before redo() adds the activity, so it is already placed
		// when the parent receives it.
		newActivity.setLocation(bounds.getLocation());
		newActivity.setParent(parent);

		Dimension size = bounds.getSize();
		// A width or height of zero or less keeps the activity's own size; for example, bounds of
		// 0x40 leave the size unchanged.
		if(size.width > 0 && size.height > 0)
		{
			newActivity.setSize(size);
		}

		// The add is shared with redo, so after an undo, redo re-adds this same activity instance.
		redo();
		
		ActivityBean activityBean = newActivity.getActivityBean();
		
		// Sub-flow and async-flow activities each own a child flow, keyed by the action name with
		// "Action" removed; for example, "payAction" gives the key "pay".
		if(Constance.FLOW_SUB_ACTION.equals(activityBean.getId()))
		{
			//①获取当前流程
			FlowBean currentFlow = parent.getCurrentFlow() ;
			
			//②获取子流程名
			String flowName = activityBean.getActionName().replace("Action", "");
			
			// If the key already exists, no new child flow is created and "subFlowId" is not set
			// here.
			if(!currentFlow.getChildMap().containsKey(flowName))
			{
				//③创建子流程,并将子流程加入当前流程map
				FlowBean flowBean = new FlowBean() ;
				
				flowBean.setParent(currentFlow) ;
				
				currentFlow.getChildMap().put(flowName, flowBean) ;
				
				//④设置子流程ID
				PropertyBean propertyBean = activityBean.getPropertiesMap().get("subFlowId") ;
				
				//⑤将当前子流程设为子流程活动的属性值
				propertyBean.setValue(flowName) ;
				
				//⑥初始化子流程bean
				initFlowBean(flowBean) ;
			}
		}
		else if(Constance.FLOW_ASYN_ACTION.equals(activityBean.getId()))
		{
			//①获取当前流程
			FlowBean currentFlow = parent.getCurrentFlow() ;
			
			//②获取异步子流程名
			String flowName = activityBean.getActionName().replace("Action", "");
			
			// Same rule as the sub-flow branch, except the name is written to "asynFlowId".
			if(!currentFlow.getChildMap().containsKey(flowName))
			{
				//③创建子流程,并将子流程加入当前流程map
				FlowBean flowBean = new FlowBean() ;
				
				flowBean.setParent(currentFlow) ;
				
				currentFlow.getChildMap().put(flowName, flowBean) ;
				
				//④设置异步子流程ID
				PropertyBean propertyBean = activityBean.getPropertiesMap().get("asynFlowId") ;
				
				//⑤将当前子流程设为子流程活动的属性值
				propertyBean.setValue(flowName) ;
				
				//⑥初始化子流程bean
				initFlowBean(flowBean) ;
			}
		}
	}

	/**
	 * Perform the change during redo.
	 */
	public void redo()
	{
		parent.addChild(newActivity);
	}

	/**
	 * Perform the change during undo.
	 */
	public void undo()
	{
		parent.removeChild(newActivity);
	}
	
	/**
	 * Seeds a new child flow with one start activity and one end activity, joined by a transition.
	 */
	private void initFlowBean(FlowBean flowBean)
	{
		IProject iproject = FlowEditor.getCurrentProject();
		
		String startActionId = "startAction" ;
		
		String endActionId = "endAction" ;
		
		//①获取开始和结束活动bean
		ActivityBean startActivityBean = null ;
		
		ActivityBean endActivityBean = null ;
		
		// Sets are searched in list order and the first match for each id is kept; the loop stops
		// once both ids are found.
		List<ActivitySetBean> activityBeanMapList = ActionHelper.checkAndGet(iproject.getName(), Constance.FLOW_FILE_EXTENSION);
						
		for(ActivitySetBean activitySetBean:activityBeanMapList)
		{
			if(startActivityBean == null)
			{
				startActivityBean = activitySetBean.getActivityBeanMap().get(startActionId) ;
			}
			
			if(endActivityBean == null)
			{
				endActivityBean = activitySetBean.getActivityBeanMap().get(endActionId) ;
			}
			
			if((startActivityBean != null) && (endActivityBean != null))
			{
				break ;
			}
		} 
		
		// Each child flow gets its own copies, so the set's beans stay as they are.
		try {
			startActivityBean = startActivityBean.copy() ;
			endActivityBean = endActivityBean.copy() ;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e) ;
		}
		
		//构造开始活动
		Activity startActivity = new Activity() ;
		
		// The "0" suffix and the count of 0 mark the first instance of each id; the delete command
		// refuses to remove "startAction0".
		startActivityBean.setActionName(startActionId + "0") ;
		
		startActivity.setActivityBean(startActivityBean) ;
		
		// Both activities share x = 312, with start at y = 30 and end at y = 300, so start sits
		// above end.
		Point activityLocation = new Point(312,30) ;
		
		startActivity.setLocation(activityLocation) ;
		
		startActivity.setLayout(new Rectangle(activityLocation,
				startActivity.getSize()));
		
		//将开始活动加入子流程
		flowBean.getActivities().add(startActivity) ;
		
		flowBean.getActivitieCount().put(startActionId, 0) ;
		
		startActivity.setParent(parent) ;
		
		//构造结束活动
		Activity endActivity = new Activity() ;
		
		endActivityBean.setActionName(endActionId + "0") ;
		
		endActivity.setActivityBean(endActivityBean) ;
		
		activityLocation = new Point(312,300) ;
		
		endActivity.setLocation(activityLocation) ;
		
		endActivity.setLayout(new Rectangle(activityLocation,
				endActivity.getSize()));
		
		//将结束活动加入子流程
		flowBean.getActivities().add(endActivity) ;
		
		flowBean.getActivitieCount().put(endActionId, 0) ;
		
		endActivity.setParent(parent) ;		
		
		//在开始和结束活动之间创建连接
		new Transition(startActivity, endActivity); 
	}
}
