/*
 * Caches, per key, a map from bean id to class name read from XML bean definitions. The key is
 * prefixed to workspace-relative paths. Sources come from a '#'-separated setting: plain entries
 * are directories under the key, and "jar:" entries are entry-name prefixes inside ifp*.jar files
 * in the lib home. checkAndGet loads lazily and reload rebuilds from scratch. A workspace listener
 * registered in the static block reloads any key whose recorded paths change. Public methods and
 * the listener all lock the class.
 */
package com.aldarex.ifp.ide.flow.helper;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.Path;

/**
 * activityBean帮助类
 */
public class ActionBeanHelper {

	/**
	 * Maps key to a map of bean id to class name, or "parentId:" plus the parent attribute when no
	 * class is given.
	 */
	private static Map<String, Map<String, String>> actionBeanMap = new HashMap<>();
	private static IResourceChangeListener resourceChangeListener;

	/**
	 * Maps key to the paths read at the last successful init; the presence of a key means
	 * "loaded".
	 */
	private static Map<String, List<String>> actionPathMap = new HashMap<>();

	static {
		try {
			resourceChangeListener = new IResourceChangeListener() {
				@Override
				public void resourceChanged(IResourceChangeEvent evt) {
					synchronized (ActionBeanHelper.class) {
						try {
							IResourceDelta rootDelta = evt.getDelta();
							// 遍历键的副本，reload 会修改 actionPathMap
							Iterator<String> keyIterator = new ArrayList<>(actionPathMap.keySet()).iterator();
							while (keyIterator.hasNext()) {
								String key = keyIterator.next();
								List<String> pathList = actionPathMap.get(key);
								if (pathList != null) {
									for (String aPath : pathList) {
										IResourceDelta rd = rootDelta.findMember(new Path(aPath));
										if (rd != null) {
											// Safe inside this loop: reload replaces the map entry
											// with a new list, while pathList still refers to the
											// old, unmodified one. If several paths of one key
											// changed, the key reloads once per match.
											reload(key);
										}
									}
								}
							}
						} catch (Exception e) {
							Log.logError("Failed to process resource change event, cause:" + e.getMessage());
						}
					}
				}
			};
			// Only POST_CHANGE events are observed. If registration fails, caching still works,
			// but nothing reloads automatically.
			Activator.plugin.getWorkSpace().addResourceChangeListener(resourceChangeListener, IResourceChangeEvent.POST_CHANGE);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	public synchronized static Map<String, String> getActionBean(String key) {
		return actionBeanMap.get(key);
	}

	public synchronized static String getActionBeanClass(String key, String actionId) {
		// The key must already be loaded; otherwise the inner get runs on null and throws.
		return actionBeanMap.get(key).get(actionId);
	}

	public synchronized static Map<String, String> checkAndGet(String key) {
		// The test is on actionPathMap, so a failed init is retried on the next call. If init
		// succeeds but finds no source, the empty path list stops retries and the result is null.
		if (!actionPathMap.containsKey(key)) {
			reload(key);
		}
		return actionBeanMap.get(key);
	}

	public synchronized static void reload(String key) {
		// The cache is cleared first so that the loaders start new maps instead of merging into
		// stale ones.
		cleanCache(key);
		init(key);
	}

	public synchronized static void cleanCache(String key) {
		actionBeanMap.remove(key);
		actionPathMap.remove(key);
	}

	@SuppressWarnings("rawtypes")
	public synchronized static void init(String key) {
		Log.logInfo("init action config start...[" + key + "]");
		String rootPath = Activator.plugin.getWorkSpacePath();
		List<String> actionList = new ArrayList<>();
		try {
			// For example, "jar:conf/a/#/conf/b" gives two sources. A missing setting throws here,
			// which is caught below, leaving the key unloaded.
			String[] actionPaths = Activator.plugin.getSetting(Constance.CONF_ACTION_BEAN_PATH).split("#");
			for (String actionPath : actionPaths) {
				if (actionPath.startsWith("jar:")) {
					String libHomePath = Activator.plugin.getSetting(Constance.CONF_LIB_HOME);
					actionPath = actionPath.substring(actionPath.indexOf("jar:") + 4);
					// Key and lib home are concatenated directly. For example, key "/p" and lib
					// home "/lib/" give "/p/lib/", and the file name is appended the same way for
					// the recorded path.
					String jarsPath = key + libHomePath;
					File jarsFile = new File(rootPath + "/" + jarsPath);
					if (jarsFile.exists() && jarsFile.isDirectory()) {
						File[] jarFiles = jarsFile.listFiles(new FilenameFilter() {
	
							@Override
							public boolean accept(File dir, String name) {
								String fileName = name.toLowerCase();
								// The match ignores case, so "IFP-core.JAR" passes.
								if (fileName.startsWith("ifp") && fileName.endsWith(".jar")) {
									return true;
								}
								return false;
							}
						});
						for (File jarFile : jarFiles) {
							loadJar(key, jarFile, actionPath);
							actionList.add(jarsPath + jarFile.getName());
						}
					} else {
						Log.logError("actionBean文件找不到:" + actionPath + ", jarsPath:" + jarsPath);
					}
				} else {
					String filePath = key + actionPath;
					File actionBeanFile = new File(rootPath + "/" + filePath);
					if (actionBeanFile.exists()) {
						loadFile(key, actionBeanFile);
						actionList.add(filePath);
					} else {
						Log.logError("actionBean文件找不到:" + actionPath);
					}
				}
			}
			// Reached only if no source threw. An exception from loadJar leaves a partial bean map
			// but no path entry, so the key is retried later.
			actionPathMap.put(key, actionList);
		} catch (Exception e) {
			Log.logError("init action config faild! cause=>" + e.getMessage());
		} finally {
			Log.logInfo("init action config end!");
		}
	}

	@SuppressWarnings("rawtypes")
	private static void loadFile(String key, File file) {
		// Sources accumulate into one map per key; a duplicate id from a later file overwrites the
		// earlier one.
		Map<String, String> aBeanMap = actionBeanMap.get(key);
		if (aBeanMap == null) {
			aBeanMap = new HashMap<>();
		}
		if (file != null && file.isDirectory()) { // 判断是否为文件夹
			// Only direct children are read; subdirectories are not searched.
			for (File child : file.listFiles()) {
				if (child.isFile() //
						&& child.getName().toLowerCase().endsWith(".xml")) {
					try {
						Document document = FileUtil.getDocumentFromFile(child);
						Element rootElement = document.getRootElement();
						Iterator actionIterator = rootElement.elementIterator("bean");
						while (actionIterator.hasNext()) {
							Element element = (Element) actionIterator.next();
							String value = element.attributeValue("class");
							if (value == null) {
								// If both attributes are missing, the value becomes
								// "parentId:null".
								value = "parentId:" + element.attributeValue("parent");
							}
							aBeanMap.put(element.attributeValue("id"), value);
						}
					} catch (DocumentException e) {
						Log.logError("加载XML文件失败：" + file.getAbsolutePath());
					}
				}
			}
		} else {
			// Even when the path is not a directory, the existing or empty map is still stored for
			// the key.
			Log.logError("不是目录文件:" + file.getAbsolutePath());
		}
		actionBeanMap.put(key, aBeanMap);
	}

	@SuppressWarnings("rawtypes")
	private static void loadJar(String key, File file, String targetPath) throws Exception {
		Map<String, String> aBeanMap = actionBeanMap.get(key);
		if (aBeanMap == null) {
			aBeanMap = new HashMap<>();
		}
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry ze;
		try {
			while ((ze = zin.getNextEntry()) != null) {
				String zFileName = ze.getName();
				// Only the extension check ignores case; the prefix must match the entry name
				// exactly.
				if (!ze.isDirectory() && zFileName.startsWith(targetPath) && zFileName.toLowerCase().endsWith(".xml")) {
					StringBuffer xmlString = new StringBuffer();
					// The reader is left open so zin can move on to the next entry. Lines are
					// joined with line breaks, so tags spread over lines stay apart.
					BufferedReader br = new BufferedReader(new InputStreamReader(zin, "UTF-8"));
					String line = null;
					while ((line = br.readLine()) != null) {
						xmlString.append(line).append('\n');
					}
					Document document = FileUtil.getDocumentFromString(xmlString.toString());
					Element rootElement = document.getRootElement();
					Iterator actionIterator = rootElement.elementIterator("bean");
					while (actionIterator.hasNext()) {
						Element element = (Element) actionIterator.next();
						String value = element.attributeValue("class");
						if (value == null) {
							value = "parentId:" + element.attributeValue("parent");
						}
						aBeanMap.put(element.attributeValue("id"), value);
					}
				}
				zin.closeEntry();
			}
		} finally {
			// Closing the zip stream also closes the wrapped file stream.
			zin.close();
		}
		actionBeanMap.put(key, aBeanMap);
	}
}
