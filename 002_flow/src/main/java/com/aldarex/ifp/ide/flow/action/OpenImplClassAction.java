/*
 * Opens the Java class behind the selected activity in a Java editor. run reads the project's map
 * from reference ids to class names via ActionBeanHelper. It follows "parentId:" entries until a
 * real class name remains, resolves that name to a type in the current project, then opens and
 * reveals it. Enablement only needs an activity edit part as the first selected element.
 */
package com.aldarex.ifp.ide.flow.action;

import com.aldarex.ifp.ide.flow.editPart.AbstractActivityEditPart;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.helper.ActionBeanHelper;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jdt.internal.ui.JavaUIMessages;
import org.eclipse.jdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * 实现IAction接口的部分,构造函数内ID必须定义，并且与菜单contributionItem中的id属性一致
 * 
 */
public class OpenImplClassAction extends SelectionAction {

	public static String ACTIONID = "com.aldarex.ifp.ide.flow.action.OpenImplClassAction";

	public OpenImplClassAction(IWorkbenchPart part) {
		super(part);
		setLazyEnablementCalculation(true);
	}

	@Override
	protected void init() {
		super.init();
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		setId(ACTIONID);
		setText("打开实现类");
		setHoverImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_OBJ_FILE));
		setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_OBJ_FILE));
		setDisabledImageDescriptor(sharedImages.getImageDescriptor("IMG_OBJ_FILE_DISABLED"));
	}

	public void run() {
		IProject project = FlowEditor.getCurrentProject();
		Map<String, String> actionBeans = ActionBeanHelper.checkAndGet(project.getName());
		// 查找实现类，沿"parentId:"引用向上追溯
		String className = actionBeans.get(getModel().getActivityBean().getReferId());
		while (className != null && className.startsWith("parentId:")) {
			// 9 is the length of "parentId:", so substring(9) is the key that follows the prefix.
			className = actionBeans.get(className.substring(9));
		}
		JavaProject javaProject = (JavaProject) JavaCore.create(project);
		try {
			// When the chain ends without a class name, no lookup is made and type stays null.
			IType type = className != null ? javaProject.findType(className) : null;
			IEditorPart javaEditor = EditorUtility.openInEditor(type, true);
			EditorUtility.revealInEditor(javaEditor, type);
		} catch (CoreException x) {
			String title = JavaUIMessages.OpenTypeAction_errorTitle;
			String message = JavaUIMessages.OpenTypeAction_errorMessage;
			ExceptionHandler.handle(x, title, message);
		}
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
			if (object != null && object instanceof AbstractActivityEditPart) {
				AbstractActivityEditPart editPart = (AbstractActivityEditPart) object;
				// Unlike the copy action, no activity type is excluded, so the implementation of
				// any activity can be opened.
				return (AbstractActivity) editPart.getModel();
			}
		}
		return null;
	}

}
