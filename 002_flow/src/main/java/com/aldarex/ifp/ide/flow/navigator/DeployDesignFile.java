/*
 * Navigator view action that deploys all design files of the current project, enabled only when
 * the selection's first element is a project that passes the IFP check. run shows the debug
 * console, logs the start, hands the project to DesignFilesDeployer, and logs any exception. The
 * elapsed milliseconds are logged in finally, so the completion line appears even after a failure.
 */
package com.aldarex.ifp.ide.flow.navigator;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.console.ShowDebugConsole;
import com.aldarex.ifp.ide.flow.deploy.DesignFilesDeployer;
import com.aldarex.ifp.ide.flow.log.Log;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * 部署当前工程的业务流程设计文件
 *
 */
public class DeployDesignFile implements IViewActionDelegate {

	public void init(IViewPart view) {

	}

	public void run(IAction action) {
		IProject iproject = Activator.getCurrentProject();		
		
		ShowDebugConsole.showConsole();
		
		long startTime = System.currentTimeMillis();
		Log.logInfo("开始部署..."); 
		Log.logInfo("project name:" + iproject.getName()); //$NON-NLS-1$
		try {
			DesignFilesDeployer deployer = new DesignFilesDeployer(iproject);
			deployer.deploy();

		} catch (Exception e) {
			Log.printError(e);
		} finally{
			long endTime = System.currentTimeMillis();
			Log.logInfo("部署完成! 耗时[" + (endTime - startTime) + "ms]" );

			Log.logInfo("------------------------------------------------------------------------");

		}

	}
	/*
	 * 只能对IFP的工程进行操作
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		// Disables the action for any selection that is not structured, whose first element is not
		// a project, or whose project fails the IFP check.
		if(selection instanceof IStructuredSelection){
			IStructuredSelection select = (IStructuredSelection)selection;
			Object obj = select.getFirstElement();
			if(obj instanceof IProject||obj instanceof JavaProject){
				IProject iproject = Activator.getCurrentProject(select);
				if(iproject!=null&&Activator.isIfpProject(iproject)){
					action.setEnabled(true);	
					return;
				}
			}
		}
		action.setEnabled(false);
	}
}
