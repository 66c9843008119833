/*
 * Deploys a project's design files from the command line, outside the IDE. It builds an Activator
 * with loaded settings and the workspace path and installs it as the shared plugin instance. It
 * then gives a DesignFilesDeployer the project path, the name and the activity bean list from
 * ActionHelper, and calls deploy. The elapsed time is logged whether deployment succeeds or fails.
 */
package com.aldarex.ifp.ide.flow.deploy;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.helper.ActionHelper;
import com.aldarex.ifp.ide.flow.log.Log;

public class CmdDeployer {

    /**
     * 命令行部署入口
     * 
     * @param args
     *            工作空间路径、工程名称、逻辑类型（可选，默认 bl）
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Both arguments are required; with fewer than two, indexing throws before any timing or
        // logging starts.
        String workSpacePath = args[0];
        String projectName = args[1];
        String logicType = "bl";
        if (args.length > 2) {
            logicType = args[2];
        }

        long startTime = System.currentTimeMillis();

        try {
            Activator activator = new Activator();
            activator.initSettingMap();
            activator.setWorkSpacePath(workSpacePath);
            // Must happen before DesignFilesDeployer is first used on the next line, because that
            // class reads its static settings from Activator.plugin when it is initialized.
            Activator.plugin = activator;

            DesignFilesDeployer deployer = new DesignFilesDeployer();
            ActionHelper.init(workSpacePath, projectName, logicType);
            // The no-argument constructor only calls init when a current Eclipse project exists,
            // so these setters supply the path, name and bean list directly.
            deployer.setProjectPath(workSpacePath + "/" + projectName);
            deployer.setProjectName(projectName);
            deployer.setActivityBeanMapList(ActionHelper.checkAndGet(projectName, logicType));

            Log.logInfo("开始部署...");
            Log.logInfo("projectPath:" + workSpacePath + "/" + projectName);

            deployer.deploy();
        } catch (Exception e) {
            // Failures are logged and rethrown, so the process ends with an error status.
            Log.logError("部署过程中出现异常!cause by:" + e.getMessage());
            throw e;
        } finally {
            long endTime = System.currentTimeMillis();

            Log.logInfo("部署完成!" + " 耗时[" + (endTime - startTime) + "ms]");
        }
    }

}
