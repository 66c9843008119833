/*
 * Pastes a copy of the activity held on the GEF clipboard into a flow. run clones the stored
 * activity's bean into a new activity placed 10 units right and down from the source. It adds the
 * copy to the selected flow, or to the flow owning the selected activity, and marks the editor
 * dirty. Enablement needs both such a selection and an AbstractActivity on the clipboard, which
 * CopyActivityAction puts there.
 */
package com.aldarex.ifp.ide.flow.action;

import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.editPart.AbstractActivityEditPart;
import com.aldarex.ifp.ide.flow.editPart.FlowProcessEditPart;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.ModelElement;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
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
public class PasteActivityAction extends SelectionAction {

	public static String ACTIONID = "com.aldarex.ifp.ide.flow.action.PasteActivityAction";

	public PasteActivityAction(IWorkbenchPart part) {
		super(part);
		setLazyEnablementCalculation(true);
	}

	protected ISelection getSelection() {
		return super.getSelection();
	}

	protected void handleSelectionChanged() {
		super.handleSelectionChanged();
	}

	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	protected void init() {
		super.init();
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		setId(ACTIONID);
		setText("粘贴组件");
		setHoverImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
		setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
		setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
		// Starts enabled, unlike the copy action; with lazy enablement calculateEnabled still
		// decides whenever isEnabled is queried.
		setEnabled(true);
	}

	public void run() {
		AbstractActivity activity = (AbstractActivity) Clipboard.getDefault().getContents();
		AbstractActivity activityNew = new AbstractActivity();
		try {
			// The bean copy is the first step, so if cloning fails nothing has been added to any
			// flow yet.
			ActivityBean activityBeanNew = activity.getActivityBean().copy();
			activityNew.setActivityBean(activityBeanNew);
			// A source at (100, 50) gives a paste at (110, 60); run never clears the clipboard, so
			// pasting again uses the same point.
			Point activityLocation = new Point(activity.getLocation().x + 10, activity.getLocation().y + 10);
			activityNew.setLocation(activityLocation);
			// The layout pairs the new location with the size the fresh activity reports, since no
			// size is copied from the source.
			activityNew.setLayout(new Rectangle(activityLocation, activityNew.getSize()));
			// 选中的是活动节点时，添加到该节点所在的流程中
			ModelElement child = getModelElement();
			// getModelElement yields either a FlowProcess or an AbstractActivity; for an activity
			// its parent is used, so the cast below relies on that parent being a FlowProcess.
			if (child instanceof AbstractActivity) {
				child = ((AbstractActivity) child).getParent();
			}
			FlowProcess parent = (FlowProcess) child;
			parent.addChild(activityNew);
			// Both sides of the link are set: the flow's child list and the activity's parent
			// reference.
			activityNew.setParent(parent);
			// The paste is outside the command stack, so the editor is marked dirty directly.
			((FlowEditor) getWorkbenchPart()).setDirty(true);
		} catch (CloneNotSupportedException e) {
			// A failed clone is only logged, and the editor is not marked dirty.
			Log.logError(e.getMessage());
		}
	}

	protected boolean calculateEnabled() {
		if (getModelElement() != null) {
			// The clipboard must hold an AbstractActivity because run casts its contents to that
			// type.
			if (Clipboard.getDefault().getContents() != null && Clipboard.getDefault().getContents() instanceof AbstractActivity) {
				return true;
			}
		}
		return false;
	}

	private ModelElement getModelElement() {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iSelection = (IStructuredSelection) selection;
			Object object = iSelection.getFirstElement();
			// Selecting the flow canvas or an activity gives a paste target; a connection or any
			// other part gives null and disables the action.
			if (object != null && object instanceof FlowProcessEditPart) {
				FlowProcessEditPart editPart = (FlowProcessEditPart) object;
				return (FlowProcess) editPart.getModel();
			} else if (object != null && object instanceof AbstractActivityEditPart) {
				AbstractActivityEditPart editPart = (AbstractActivityEditPart) object;
				return (AbstractActivity) editPart.getModel();
			}
		}
		return null;
	}

}
