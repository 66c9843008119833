/*
 * Navigator view action that deploys a single selected design file or folder. selectionChanged
 * enables it only for a file or folder in an IFP project whose location lies under the configured
 * design source path, and remembers that resource in currResource. run then passes the resource's
 * file-system path to DesignFilesDeployer. Logging and timing wrap the deploy, with errors logged
 * and the completion line always written.
 */
package com.aldarex.ifp.ide.flow.navigator;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.console.ShowDebugConsole;
import com.aldarex.ifp.ide.flow.deploy.DesignFilesDeployer;
import com.aldarex.ifp.ide.flow.log.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * 部署选中的单个业务流程设计文件或目录
 *
 */
public class DeployOneDesignFile implements IViewActionDelegate {
	/**
	 * Set only when a selection passes every check in selectionChanged; run skips the deploy while
	 * it is null.
	 */
	private IResource currResource;

	public void init(IViewPart view) {

	}

	public void run(IAction action) {
		IProject iproject = Activator.getCurrentProject();		
		
		ShowDebugConsole.showConsole();
		
		long startTime = System.currentTimeMillis();
		Log.logInfo("开始部署..."); 
		Log.logInfo("project name:" + iproject.getName()); //$NON-NLS-1$
		try {
			if(currResource!=null){
				String filePath = currResource.getLocation().toString();
				DesignFilesDeployer deployer = new DesignFilesDeployer(iproject);
				deployer.deploy(filePath);				
			}

		} catch (Exception e) {
			Log.printError(e);
		} finally{
			long endTime = System.currentTimeMillis();
			Log.logInfo("部署完成! 耗时[" + (endTime - startTime) + "ms]" );

			Log.logInfo("------------------------------------------------------------------------");

		}

	}
	/*
	 * 只能对IFP的业务流程文件进行操作
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		if(selection instanceof IStructuredSelection){
			IStructuredSelection select = (IStructuredSelection)selection;
			Object obj = select.getFirstElement();
			//只处理文件或目录
			if((obj instanceof IProject)||(obj instanceof JavaProject)){
				action.setEnabled(false);
				return;
			}
			if(obj instanceof IFile||obj instanceof IFolder){
				IProject iproject = Activator.getCurrentProject(select);
				if(iproject!=null&&Activator.isIfpProject(iproject)){
					IResource resource = (IResource)obj;
					//判断是否在指定设计文件目录
					if(resource.getLocation().toString().startsWith(iproject.getLocation().toString()+ Activator.plugin.getSetting(Constance.CONF_SOURCE_PATH))){
						currResource = resource;
						action.setEnabled(true);	
						return;
					}
				}
				
			}
		}
		action.setEnabled(false);
	}
}
