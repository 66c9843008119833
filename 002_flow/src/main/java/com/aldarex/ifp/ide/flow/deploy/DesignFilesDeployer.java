/*
 * Deploys a project's design source tree into the web content tree. Flow design files are parsed
 * into FlowProcess models and exported as <id>.xml, other files are copied, and mapped target
 * folders are wiped before redeploying. Paths are absolute with forward slashes, and
 * getDeployTargetPath maps each source path to its target. The static settings come from
 * Activator.plugin when the class is initialized, so that instance must be installed first.
 * projectPath, projectName and activityBeanMapList must be set through init or the setters before
 * deploy(); afterwards the Eclipse folder is refreshed when an IProject is known.
 */
package com.aldarex.ifp.ide.flow.deploy;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.helper.ActionHelper;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.serializer.ModelPersistent;
import com.aldarex.ifp.ide.flow.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class DesignFilesDeployer {
    //内容根目录
	private static final String contentRoot = Activator.plugin.getSetting("content_root");
    //设计文件源路径
	private static final String sourcePath = Activator.plugin.getSetting(Constance.CONF_SOURCE_PATH);
    //部署文件目标路径
	private static final String targetPath = Activator.plugin.getSetting(Constance.CONF_TARGET_PATH);
    //需要转换的设计文件后缀
    private static final String[] types = new String[] { Constance.FLOW_FILE_EXTENSION_POINT };
    /**
     * 部署路径筛选，将不需要部署的文件夹不符合部署规范的文件夹列入过滤范围
     */
    private static final Map<String, String> filterMap = new HashMap<String, String>();
    static {
        // checkFilter matches this key as a prefix of projectPath + "/" + key, so the common
        // folder and everything beneath it is skipped.
        filterMap.put("designSource/common", "");
    }
    /**
     * 部署文件 对部署到的文件进行转换处理
     */
    private static final Map<String, String> fileMapping = new HashMap<String, String>();
    static {
        // Keys are searched anywhere in an absolute path and swapped for the mapped folder, e.g.
        // ".../designSource/bl/order/a.bl" becomes "<contentRoot>/WEB-INF/conf/bl/order/a.xml" in
        // that path.
        fileMapping.put("designSource/bl", contentRoot + "/WEB-INF/conf/bl");
        fileMapping.put("designSource/cl", contentRoot + "/WEB-INF/conf/cl");
    }

    // 工程绝对路径
    private String projectPath;
    // 工程名称
    private String projectName;
    /**
     * Stays null when the no-argument constructor finds no current project and init is never
     * called; deploy then skips the workspace refresh.
     */
    private IProject iproject;
    private List<ActivitySetBean> activityBeanMapList;

    public DesignFilesDeployer() {
        IProject currIProject = Activator.getCurrentProject();
        if (currIProject != null) {
            init(currIProject);
        }
    }

    public DesignFilesDeployer(IProject iproject) {
        init(iproject);
    }

    public void init(IProject iproject) {
        this.iproject = iproject;
        projectPath = iproject.getLocation().toString();
        projectName = iproject.getName();
        // Beans are always loaded for logic type bl here; callers that need another type replace
        // the list through the setter.
        activityBeanMapList = ActionHelper.checkAndGet(iproject.getName(), "bl");
    }

    public void deploy() throws Exception {
        // 设计源文件绝对路径
        String filePath = projectPath + sourcePath;
        deploy(filePath);
    }

    public void deploy(String filePath) throws Exception {
        Log.logInfo("deploy file path:" + filePath);

        File designFile = new File(filePath);
        // Computed before deploying so the refresh afterwards covers the target of the root, not
        // just the last file.
        String fileTargetPath = getDeployTargetPath(filePath);

        if (designFile != null && designFile.exists()) {
            if (designFile.isDirectory()) {
                File[] files = designFile.listFiles();

                // Only direct children are passed on; deployFile recurses into folders itself.
                for (int i = 0; i < files.length; i++) {
                    deployFile(files[i]);
                }
            } else {
                deployFile(designFile);
            }

            if (iproject != null) {
                refreshFolder(iproject, fileTargetPath);
            }
        } else {
            throw new Exception("找不到设计文件:" + filePath);
        }
    }

    /**
     * Climbs to the nearest existing directory, e.g. a not-yet-written ".../conf/bl/a.xml"
     * resolves to ".../conf/bl" if that exists. It returns null when no ancestor exists.
     */
    public static String getRefreshPath(File file) {
        if (file == null) {
            return null;
        } else {
            if (!file.exists()) {
                return getRefreshPath(file.getParentFile());
            } else {
                if (file.isDirectory()) {
                    return file.getAbsolutePath().replaceAll("\\\\", "/");
                } else {
                    return getRefreshPath(file.getParentFile());
                }
            }
        }
    }

    /**
     * Because this is a prefix test on the full path, projectPath must use the same forward-slash
     * form that deployFile produces from getAbsolutePath.
     */
    public boolean checkFilter(String path) {
        boolean isFilter = false;
        for (Iterator<String> keyIterator = filterMap.keySet().iterator(); keyIterator.hasNext();) {
            String key = keyIterator.next();
            if (path.startsWith(projectPath + "/" + key)) {
                isFilter = true;
                break;
            }
        }
        return isFilter;
    }

    /**
     * The first fileMapping key found in the path wins; only names ending in .bl get the .xml
     * suffix. Otherwise the configured source path is replaced by the target path; replaceFirst
     * treats both key and source path as regular expressions.
     */
    public static String getDeployTargetPath(String path) {
        for (Iterator<String> keyIterator = fileMapping.keySet().iterator(); keyIterator.hasNext();) {
            String key = keyIterator.next();
            if (path.indexOf(key) >= 0) {
                return path.replaceFirst(key, fileMapping.get(key)).replaceFirst("\\.bl$", ".xml");
            }
        }

        return path.replaceFirst(sourcePath, targetPath);
    }

    public void deployFile(File file) throws Exception {
        if (!file.getName().startsWith(".")) {
            if (file.isDirectory()) {
                // Backslashes are normalized so Windows paths can match the forward-slash keys and
                // projectPath.
                String filePath = file.getAbsolutePath().replaceAll("\\\\", "/");
                if (!checkFilter(filePath)) {
                    String targetPath = getDeployTargetPath(filePath);

                    File targetFile = new File(targetPath);
                    if (targetFile != null && targetFile.exists()) {
                        Log.logInfo("清理目录：" + targetPath);
                        // The existing target folder is removed before the folder's children are
                        // redeployed into it.
                        FileUtil.deleteDir(targetFile);
                    }

                    if (FileUtil.makeFilePath(filePath)) {
                        File[] files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            deployFile(files[i]);
                        }
                    }
                }
            } else {
                String filePath = file.getAbsolutePath().replaceAll("\\\\", "/");
                if (!checkFilter(filePath)) {
                    try {
                        // 只转化流程设计文件 其余文件均部署到对应的位置
                        if (file.getName().endsWith(types[0])) {
                            String id = file.getName().replace(types[0], "");
                            FlowProcess flowProcess = new FlowProcess();
                            Log.logInfo("正在部署==>" + file.getPath());
                            // The project key is set before LoadModel so the model carries it
                            // while loading.
                            flowProcess.setProjectKey(projectName);
                            // 加载模型
                            ModelPersistent.LoadModel(file, flowProcess, activityBeanMapList);

                            String currFlowPath = Activator.plugin.getSetting(Constance.FLOW_FILE_PATH);
                            // Takes the part of the path below projectPath + the FLOW_FILE_PATH
                            // setting and drops the file name and its leading slash, e.g.
                            // "<flows>/order/a" plus extension gives "/order". The file name is
                            // used as a regular expression here.
                            String currFlowSubPath = filePath.replace(projectPath + currFlowPath, "").replaceFirst("/?" + file.getName(), "");
                            flowProcess.setId(id);
                            flowProcess.setPath(currFlowSubPath.replaceAll("/", "."));
                            // filePath records the flow's location relative to the project: the
                            // configured flow root plus the sub path.
                            flowProcess.setFilePath(currFlowPath + currFlowSubPath);

                            deployBlFile(id, filePath, flowProcess);
                        } else {
                            // 源码语意部署路径
                            // 如果要部署的文件夹不存在则创建文件夹
                            String targetPath = getDeployTargetPath(filePath);
                            // The folder keeps its trailing slash and the original file name is
                            // appended again, so a copied file keeps its name even if the mapping
                            // changed its suffix.
                            String folderPath = targetPath.substring(0, targetPath.lastIndexOf("/") + 1);
                            File folder = new File(folderPath);
                            if (!folder.exists()) {
                                FileUtil.creatDirectory(folderPath);
                            }
                            targetPath = folderPath + file.getName();

                            Log.logInfo("正在部署==>" + file.getPath());
                            FileUtil.copyFile(file, new File(targetPath));
                            Log.logInfo("部署成功==>" + targetPath);
                        }
                    } catch (Exception e) {
                        // The source and computed target are logged, then the exception is
                        // rethrown, which stops the rest of the walk.
                        Log.logError("布署失败!!!==>" + file.getPath());
                        Log.logError("           ==>" + getDeployTargetPath(filePath));
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Writes the model as id + ".xml" into the folder of the mapped target path and returns that
     * mapped path for the caller.
     */
    public static String deployBlFile(String id, String filePath, FlowProcess flowProcess) {
        String targetPath = getDeployTargetPath(filePath);
        String folderPath = targetPath.substring(0, targetPath.lastIndexOf("/"));
        String targetFile = id + ".xml";

        ModelPersistent.ExportModel(folderPath, targetFile, flowProcess);
        Log.logInfo("部署成功==>" + targetPath);

        return targetPath;
    }

    /**
     * The absolute refresh path is made project-relative by removing the project location, then
     * refreshed to full depth so Eclipse sees the new or deleted files.
     */
    public static void refreshFolder(IProject project, String filePath) throws CoreException {
        String refreshTargetFile = getRefreshPath(new File(filePath));
        IFolder iFolder = project.getFolder(new Path(refreshTargetFile.replace(project.getLocation().toString(), "")));

        if (iFolder != null) {
            iFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
        }
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public List<ActivitySetBean> getActivityBeanMapList() {
        return activityBeanMapList;
    }

    public void setActivityBeanMapList(List<ActivitySetBean> activityBeanMapList) {
        this.activityBeanMapList = activityBeanMapList;
    }
}
