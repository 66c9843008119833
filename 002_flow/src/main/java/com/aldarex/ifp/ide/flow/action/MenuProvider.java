/*
 * Builds the flow editor's right-click menu from actions held in the editor's ActionRegistry,
 * found by id. buildContextMenu appends undo, redo, copy, paste, delete, open-implementation and
 * return-to-main into GEF's standard groups. getItems then keeps only the contribution items whose
 * id is one of those seven, which drops the group markers and anything else contributed, so the
 * menu shows a flat list.
 */
package com.aldarex.ifp.ide.flow.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * 定义编辑器内中弹出菜单
 * 
 */
public class MenuProvider extends ContextMenuProvider {

	private ActionRegistry actionRegistry;

	public MenuProvider(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		this.actionRegistry = registry;
	}

	public void buildContextMenu(IMenuManager menu) {
		// 添加标准group到Context menu
		GEFActionConstants.addStandardActionGroups(menu);
		// 添加自定义的Action
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, this.getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, this.getAction(ActionFactory.REDO.getId()));
		// The ids appended here and the ids kept in getItems must stay in step: an action appended
		// here but missing from getItems would be filtered out of the shown menu.
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, this.getAction(CopyActivityAction.ACTIONID));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, this.getAction(PasteActivityAction.ACTIONID));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, this.getAction(ActionFactory.DELETE.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_VIEW, this.getAction(OpenImplClassAction.ACTIONID));
		menu.appendToGroup(GEFActionConstants.GROUP_VIEW, this.getAction(ReturnMainAction.ACTIONID));
	}

	/**
	 * Returns whatever the registry holds under the id, so each id must have been registered by
	 * the editor.
	 */
	private IAction getAction(String actionId) {
		return actionRegistry.getAction(actionId);
	}
	
	// 仅显示一级菜单
	public IContributionItem[] getItems() {
		// super.getItems includes the group markers added by addStandardActionGroups; the loop
		// keeps matching items in their original order.
		IContributionItem[] items = super.getItems();
		List<IContributionItem> remains = new ArrayList<IContributionItem>();
		for(IContributionItem item : items){
			// Null slots and items without an id are skipped, so getId().equals cannot throw.
			if (item != null && item.getId() != null) {
				if(item.getId().equals(ActionFactory.UNDO.getId())){
					remains.add(item);
				}
				if(item.getId().equals(ActionFactory.REDO.getId())){
					remains.add(item);
				}
				if(item.getId().equals(CopyActivityAction.ACTIONID)){
					remains.add(item);
				}
				if(item.getId().equals(PasteActivityAction.ACTIONID)){
					remains.add(item);
				}
				if(item.getId().equals(ActionFactory.DELETE.getId())){
					remains.add(item);
				}
				if(item.getId().equals(OpenImplClassAction.ACTIONID)){
					remains.add(item);
				}
				if(item.getId().equals(ReturnMainAction.ACTIONID)){
					remains.add(item);
				}
			}
		}
		return remains.toArray(new IContributionItem[remains.size()]);
	}

}
