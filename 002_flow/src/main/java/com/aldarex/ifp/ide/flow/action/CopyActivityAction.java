/*
 * Context-menu action that puts the first selected activity's model object on the GEF clipboard,
 * where PasteActivityAction reads it back. getModel drives both calculateEnabled and run,
 * returning null, and so disabling the action, when the first element is not an activity edit part
 * or the activity's bean id is the asynchronous or sub-flow type.
 */
package com.aldarex.ifp.ide.flow.action;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.editPart.AbstractActivityEditPart;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * 实现IAction接口的部分,构造函数内ID必须定义，并且与菜单contributionItem中的id属性一致
 * 
 */
public class CopyActivityAction extends SelectionAction {

	public static String ACTIONID = "com.aldarex.ifp.ide.flow.action.CopyActivityAction";

	public CopyActivityAction(IWorkbenchPart part) {
		super(part);
		// With lazy enablement, calculateEnabled runs when isEnabled is queried rather than on
		// every selection change.
		setLazyEnablementCalculation(true);
	}

	@Override
	protected void init() {
		super.init();
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		// MenuProvider looks the action up in the registry by this id, so it must equal ACTIONID.
		setId(ACTIONID);
		setText("复制组件");
		setHoverImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
		setEnabled(false);
	}

	public void run() {
		// Stores the model object itself; the bean is copied only at paste time.
		Clipboard.getDefault().setContents(getModel());
	}

	protected boolean calculateEnabled() {
		if (getModel() != null) {
			return true;
		}
		return false;
	}

	private AbstractActivity getModel() {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iSelection = (IStructuredSelection) selection;
			Object object = iSelection.getFirstElement();
			// Only the first element counts, so with several activities selected just one is
			// copied.
			if (object != null && object instanceof AbstractActivityEditPart) {
				AbstractActivityEditPart editPart = (AbstractActivityEditPart) object;
				AbstractActivity activity = (AbstractActivity) editPart.getModel();
				// 不能复制异步组件和子流程组件
				String activityType = activity.getActivityBean().getId();
				if (activityType.equals(Constance.FLOW_ASYN_ACTION) || activityType.equals(Constance.FLOW_SUB_ACTION)) {
					return null;
				}
				return activity;
			}
		}
		return null;
	}

}
