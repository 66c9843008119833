/*
 * Walks a design source folder inside an Eclipse project and mirrors it under a target folder.
 * Flow design files are loaded into a FlowProcess model and exported as .xml; every other file is
 * copied unchanged. The recursion tracks each entry's path relative to the source root, ending in
 * a slash. filterMap skips relative paths, and fileMapping renames a folder's relative path and
 * clears its target first. deploy(String,String) resolves the current editor project and delegates
 * to deploy(IProject,...), which calls deployLogic for each top-level entry.
 */
package com.aldarex.ifp.ide.flow.deploy;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.helper.ActionHelper;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.serializer.ModelPersistent;
import com.aldarex.ifp.ide.flow.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * 设计文件部署
 * 将design文件夹内容部署到源代码指定路径中
 */
@Deprecated
public class DesignFilesDeploy {
	/**
	 * 部署路径筛选，将不需要部署的文件夹不符合部署规范的文件夹列入过滤范围
	 */
	private static Map<String, String> filterMap = new HashMap<String, String>();
	static {
		// Keys are relative paths with a trailing slash, as built by deployLogic, so a top-level
		// folder named common is skipped along with everything under it.
		filterMap.put("common/", "");
	}
	/**
	 * 需要转换的设计文件后缀
	 */
	private static String[] types = new String[] { Constance.FLOW_FILE_EXTENSION_POINT };

	private static Map<String, String> fileMapping = new HashMap<String, String>();
	static {
		// Only an exact match of the accumulated relative path counts, so a top-level bl folder
		// becomes conf/bl/ and its children follow, e.g. bl/order/ becomes conf/bl/order/ under
		// the target root.
		fileMapping.put("bl/", "conf/bl/");
	}

	/**
	 * 部署接口
	 * 
	 * @param srcPath
	 *            设计文件源路径
	 * @param targetPath
	 *            源码存放路径
	 * @throws Exception
	 */
	public static void deploy(String srcPath, String targetPath) throws Exception {
		IProject iproject = FlowEditor.getCurrentProject();
		deploy(iproject, srcPath, targetPath);
	}

	/**
	 * 部署接口
	 * 
	 * @param iproject
	 * @param srcPath
	 * @param targetPath
	 * @throws Exception 
	 */
	public static void deploy(IProject iproject, String srcPath, String targetPath) throws Exception {
		// 工程绝对路径
		String projectPath = iproject.getLocation().toString();
		// 设计源文件绝对路径
		srcPath = projectPath + srcPath;
		// 源码语意部署路径
		targetPath = projectPath + targetPath;

		Log.logInfo("sourcePath:" + srcPath);
		Log.logInfo("targetPath:" + targetPath);

		// srcPath and targetPath are appended straight to the project location, so both are
		// expected to begin with a slash.
		File designFile = new File(srcPath);
		File targetFile = new File(targetPath);
		// 如果要部署的文件夹不存在则创建文件夹
		if (FileUtil.makeFilePath(targetFile)) {
			if (designFile.isDirectory()) {
				File[] files = designFile.listFiles();

				// A trailing slash is needed because deployLogic builds targets as tPath +
				// relative path, e.g. ".../src" + "bl/" gives ".../src/bl/".
				if (!targetPath.endsWith("/")) {
					targetPath = targetPath + "/";
				}

				// The activity bean list is fetched once for logic type bl and shared by every
				// model load in the walk.
				List<ActivitySetBean> activityBeanMapList = ActionHelper.checkAndGet(iproject.getName(), "bl");
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					// Hidden entries are skipped here; deployLogic repeats the check for nested
					// entries.
					if (!file.getName().startsWith(".")) {
						// 开始部署逻辑
						deployLogic(file, targetPath, "", "bl", activityBeanMapList);
					}
				}
			}
		} else {
			throw new Exception("目标文件夹路径不能创建！");
		}
	}

	/**
	 * 部署逻辑
	 * 
	 * @param file
	 * @param tPath
	 * @param path
	 * @param name
	 * @param activityBeanMapList
	 * @throws Exception
	 */
	@SuppressWarnings("null")
	private static void deployLogic(File file, String tPath, String path, String name, List<ActivitySetBean> activityBeanMapList) throws Exception {
		if (!file.getName().startsWith(".")) {
			if (file.isDirectory()) {
				// 源码路径
				File[] files = file.listFiles();
				// Extending path before the filter and mapping lookups means keys match the
				// folder's full relative path, not just its name.
				path += file.getName() + "/";
				if (!filterMap.containsKey(path)) {
					if (fileMapping.containsKey(path)) {
						// The mapped target folder is deleted before its children are written, so
						// outputs whose sources were removed do not remain.
						path = fileMapping.get(path);
						Log.logInfo("清理目录：" + tPath + path);
						// 清理文件目录
						FileUtil.deleteDir(tPath + path);
					}

					// Only the target root is created here; each file branch creates its own
					// parent folder as needed.
					if (FileUtil.makeFilePath(tPath)) {
						for (int i = 0; i < files.length; i++) {
							deployLogic(files[i], tPath, path, name, activityBeanMapList);
						}
					}
				}
			} else {
				String targetPath = null;
				// Files are checked against relative path plus name, so a filterMap key could also
				// exclude a single file.
				if (!filterMap.containsKey(path + file.getName())) {
					try {
						// 只转化流程设计文件 其余文件均部署到对应的位置
						if (file.getName().endsWith(types[0])) {
							// The output name swaps the flow extension for .xml, e.g. a design
							// file for process order becomes order.xml in the same relative
							// folder.
							String targetName = file.getName().replace(types[0], ".xml");
							// 源码语意部署路径
							// 如果要部署的文件夹不存在则创建文件夹
							String folderPath = tPath + path;
							File folder = new File(folderPath);
							if (!folder.exists()) {
								FileUtil.creatDirectory(folderPath);
							}
							targetPath = folderPath + targetName;

							FlowProcess flowProcess = new FlowProcess();
							Log.logInfo("正在部署==>" + file.getPath());
							ModelPersistent.LoadModel(file, flowProcess, activityBeanMapList);

							// The trailing slash is dropped so the dotted path built next does not
							// end with a dot.
							if (path.endsWith("/")) {
								path = path.substring(0, path.length() - 1);
							}
							// Strips a leading conf/ plus the flow extension folder name and an
							// optional slash, then turns slashes into dots, so conf/<ext>/a/b
							// becomes a.b.
							flowProcess.setPath(path.replaceFirst("conf/" + Constance.FLOW_FILE_EXTENSION + "(/)?", "").replaceAll("/", "."));
							flowProcess.setId(file.getName().replace(Constance.FLOW_FILE_EXTENSION_POINT, ""));

							ModelPersistent.ExportModel(folderPath, targetName, flowProcess);
							Log.logInfo("部署成功==>" + targetPath);
						} else {
							// 源码语意部署路径
							// 如果要部署的文件夹不存在则创建文件夹
							String folderPath = tPath + path;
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
						Log.logInfo("部署失败!!!==>" + file.getPath());
						Log.logInfo("           ==>" + targetPath);
						// The stack trace is captured as text so that it reaches the deployment
						// log; the rethrow below then stops the whole walk at the first failing
						// file.
						StringWriter sw = null;
						PrintWriter pw = null;
						try {
							sw = new StringWriter();
							pw = new PrintWriter(sw);
							e.printStackTrace(pw);
							pw.flush();
							sw.flush();
						} finally {
							if (sw != null) {
								try {
									sw.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							if (pw != null) {
								pw.close();
							}
						}
						// 记录log文件
						Log.logInfo(sw.toString());
						throw e;
					}
				}
			}
		}
	}

	/**
	 * Runs only with exactly two non-empty arguments, the source and target paths relative to the
	 * current editor project; otherwise it does nothing.
	 */
	public static void main(String[] args) throws Exception {
		if (args != null && args.length == 2) {
			if (!"".equals(args[0]) && args[0] != null) {
				if (!"".equals(args[1]) && args[1] != null) {
					Log.logInfo("正在部署目录：" + args[0] + "...");
					deploy(args[0], args[1]);
				}
			}
		}
	}

}
