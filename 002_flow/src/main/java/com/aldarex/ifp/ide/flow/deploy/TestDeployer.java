/*
 * Runs the same setup and deploy sequence as the command-line entry, but with a fixed workspace
 * path, project name and the bl logic type. Unlike that entry, it does no timing or error logging.
 */
package com.aldarex.ifp.ide.flow.deploy;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.helper.ActionHelper;

public class TestDeployer {
	public static void main(String[] args) throws Exception {
		String workSpacePath = "G:/runtime-EclipseApplication";
		String projectName = "ifp-web";
		String logicType = "bl";

		Activator activator = new Activator();
		activator.initSettingMap();
		activator.setWorkSpacePath(workSpacePath);
		Activator.plugin = activator;
		
		DesignFilesDeployer deployer = new DesignFilesDeployer();
		ActionHelper.init(workSpacePath, projectName, logicType);
		deployer.setProjectPath(workSpacePath + "/" + projectName);
		deployer.setProjectName(projectName);
		deployer.setActivityBeanMapList(ActionHelper.checkAndGet(projectName, logicType));
		deployer.deploy();
	}
}
