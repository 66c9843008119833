/*
 * Switches the diagram from a nested sub-flow back to its parent flow. calculateEnabled and run
 * both map the first selected element to its FlowProcessEditPart, whether that element is an
 * activity, the flow itself or a connection (through its source node). They act only when the
 * flow's current FlowBean has a parent. run makes that parent current, refreshes the edit part,
 * updates the editor's flow label and palette, and fires a children-refresh event.
 */
package com.aldarex.ifp.ide.flow.action;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.bean.FlowBean;
import com.aldarex.ifp.ide.flow.editPart.AbstractActivityEditPart;
import com.aldarex.ifp.ide.flow.editPart.FlowProcessEditPart;
import com.aldarex.ifp.ide.flow.editPart.TransitionEditPart;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.model.FlowProcess;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 实现IAction接口的部分,构造函数内ID必须定义，并且与菜单contributionItem中的id属性一致
 * 
 */
public class ReturnMainAction extends SelectionAction {

	public static String ACTIONID = "com.aldarex.ifp.ide.flow.action.ReturnMainAction";

	public ReturnMainAction(IWorkbenchPart part) {
		super(part);
		setLazyEnablementCalculation(true);
	}

	@Override
	protected void init() {
		super.init();
		setId(ACTIONID);
		setText("返回主流程");
		// The same icon serves for the hover, normal and disabled states.
		setHoverImageDescriptor(Activator.getImageDescriptor("/icons/mainFlow.gif"));
		setImageDescriptor(Activator.getImageDescriptor("/icons/mainFlow.gif"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/mainFlow.gif"));
	}

	public void run() {
		Object object = getEditPart();
		FlowProcessEditPart flowEditPart = null;
		if (object != null) {
			// An activity resolves to its parent edit part, a connection to the parent of its
			// source node; any other kind of element leaves flowEditPart null and nothing happens.
			if (object instanceof AbstractActivityEditPart) {
				AbstractActivityEditPart editPart = (AbstractActivityEditPart) object;
				// 获得Activity所在Flow的Editpart
				flowEditPart = (FlowProcessEditPart) editPart.getParent();
			} else if (object instanceof FlowProcessEditPart) {
				flowEditPart = (FlowProcessEditPart) object;
			} else if (object instanceof TransitionEditPart) {
				TransitionEditPart editPart = (TransitionEditPart) object;
				// 获得连线起点所在Flow的Editpart
				flowEditPart = (FlowProcessEditPart) editPart.getSource().getParent();
			}
		}
		if (flowEditPart != null) {
			FlowProcess flow = (FlowProcess) flowEditPart.getModel();
			// Only one level is climbed per run, so returning from a sub-flow nested two deep to
			// the top flow takes two runs.
			if (flow.getCurrentFlow().getParent() != null) {
				FlowBean parentFlowBean = flow.getCurrentFlow().getParent();
				flow.setCurrentFlow(parentFlowBean);
				// The edit part is refreshed after the current flow changes, so it shows the
				// parent flow's contents.
				flowEditPart.refresh();
				DefaultEditDomain editDomain = (DefaultEditDomain) flowEditPart.getViewer().getEditDomain();
				// Without an edit domain, the flow label and palette are left as they were.
				if (editDomain != null) {
					FlowEditor flowEditor = (FlowEditor) editDomain.getEditorPart();
					flowEditor.changeFlowInfoLabel();
					flowEditor.refreshPaletteDrawer("flow");
				}
				// After the model event, refresh() recomputes this action's enablement, which
				// turns it off once a flow with no parent is current.
				flow.firePropertyChange("FlowProcess.ChildrenRefresh", null, null);
				refresh();
			}
		}
	}

	/**
	 * Repeats run's mapping, so the action is enabled exactly when run would switch flows.
	 */
	protected boolean calculateEnabled() {
		Object object = getEditPart();
		FlowProcessEditPart flowEditPart = null;
		if (object != null) {
			if (object instanceof AbstractActivityEditPart) {
				AbstractActivityEditPart editPart = (AbstractActivityEditPart) object;
				// 获得Activity所在Flow的Editpart
				flowEditPart = (FlowProcessEditPart) editPart.getParent();
			} else if (object instanceof FlowProcessEditPart) {
				flowEditPart = (FlowProcessEditPart) object;
			} else if (object instanceof TransitionEditPart) {
				TransitionEditPart editPart = (TransitionEditPart) object;
				// 获得连线起点所在Flow的Editpart
				flowEditPart = (FlowProcessEditPart) editPart.getSource().getParent();
			}
		}
		if (flowEditPart != null) {
			FlowProcess flow = (FlowProcess) flowEditPart.getModel();
			if (flow.getCurrentFlow().getParent() != null) {
				return true;
			}
		}
		return false;
	}

	private Object getEditPart() {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iSelection = (IStructuredSelection) selection;
			// Returns the raw first element, which may be any kind of edit part; the callers
			// ignore kinds they don't handle.
			return iSelection.getFirstElement();
		}
		return null;
	}

}
