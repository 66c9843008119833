/*
 * Adds a deploy entry to the common navigator's context menu. init builds the action once, and
 * fillContextMenu adds it only when the current project has a designSource folder. Running it
 * shows the console and calls SettingsUtil.getInstance with the project path. Only then are the
 * source and target paths read from the plugin settings for DesignFilesDeploy, and any error and
 * the elapsed time are logged.
 */
package com.aldarex.ifp.ide.flow.navigator;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.console.ShowDebugConsole;
import com.aldarex.ifp.ide.flow.deploy.DesignFilesDeploy;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.util.SettingsUtil;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class ExplorerCommonActionProvider extends CommonActionProvider {
	private Action deployAction;
	@Override
	public void init(ICommonActionExtensionSite site) {
		super.init(site);
		deployAction = new Action("DesignSourceDeploy"){

			public void run() {

				IProject iproject = Activator.getCurrentProject();
				String projectPath = iproject.getLocation().toString();
				
				ShowDebugConsole.showConsole();
				
				long startTime = System.currentTimeMillis();
				Log.logInfo("开始部署..."); 
				Log.logInfo("project name:" + iproject.getName()); //$NON-NLS-1$
				// Called with the project path before the settings are read below; its return
				// value is not used.
				SettingsUtil.getInstance(projectPath);
				try {
					DesignFilesDeploy.deploy(iproject, Activator.plugin.getSetting(Constance.CONF_SOURCE_PATH),Activator.plugin.getSetting(Constance.CONF_TARGET_PATH));
				} catch (Exception e) {					
					Log.printError(e);
				} finally{
					long endTime = System.currentTimeMillis();
					Log.logInfo("部署完成! 耗时[" + (endTime - startTime) + "ms]" );
				}			
			}

		};

		deployAction.setImageDescriptor(Activator.getImageDescriptor("/icons/deploy.gif"));//$NON-NLS-1$
		
	}
	@Override
	public void fillContextMenu(IMenuManager menu) {
		IProject iproject = Activator.getCurrentProject();
		// The folder name is fixed here, independent of the configured source path that the deploy
		// uses.
		IFolder sourcefolder = iproject.getFolder("designSource");
		if(sourcefolder.exists()){
			menu.add(deployAction);
		}
		
	}
	
	

}
