/*
 * Loads action-set definitions from XML files, and from XML entries inside ifp*.jar libraries,
 * into cached ActivitySetBean lists. Each list is stored under the combined key key + "_" + type.
 * checkAndGet loads on first use through reload, which clears both caches and calls init. init
 * walks the "#"-separated configured paths and hands each file, directory or jar to loadFile or
 * loadJar, which build the beans through initFile and getActionConfigMap. actionSetPathMap records
 * the workspace-relative paths read for each cache key, and a listener registered in the static
 * block reloads any key whose recorded path changed.
 */
package com.aldarex.ifp.ide.flow.helper;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.util.FileUtil;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.Path;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ActionHelper {
	
	/**
	 * Sets cached per cache key "key_type", in the order they were first read; there is no entry
	 * when a key was never loaded or nothing could be read for it.
	 */
	private static Map<String, List<ActivitySetBean>> actionSetMap = new LinkedHashMap<String, List<ActivitySetBean>>();
	
	/**
	 * Registered once, when the class is initialized, and only for POST_CHANGE events, so it sees
	 * each change after the workspace has applied it.
	 */
	private static IResourceChangeListener resourceChangeListener;
	static {
		try{
			resourceChangeListener = new IResourceChangeListener(){
				public void resourceChanged(IResourceChangeEvent evt) { //工做空间内的文件变化后，会自动触发此事件
					// Takes the same class lock as the synchronized static methods, so a reload
					// started here cannot overlap a lookup or another load.
					synchronized(ActionHelper.class) {
						try{
							IResourceDelta rootDelta = evt.getDelta();
							
							//遍历键的副本，reload会修改actionSetPathMap
							Iterator<String> keyIterator = new ArrayList<String>(actionSetPathMap.keySet()).iterator();
							while(keyIterator.hasNext()) {//检查所有已加载过的缓存配置
								String key = keyIterator.next();
								List<String> pathList = actionSetPathMap.get(key);
								if(pathList != null) {
									for(String aPath : pathList) {
										// findMember resolves the recorded path against the root
										// delta; a non-null result means that resource, or
										// something under it for a directory, took part in the
										// change.
										IResourceDelta rd = rootDelta.findMember(new Path(aPath));
										if(rd != null) {
											// Splits the cache key back into the key and type that
											// reload needs, at the last "_", since a key may hold one.
											int i = key.lastIndexOf("_");
											// For "my_proj_fl" the last "_" is at index 7, so
											// reload gets key "my_proj" and type "fl".
											reload(key.substring(0, i), key.substring(i + 1));	
										}
									}
								}
							}
						}catch(Exception e){
							// A failure ends the check of the remaining keys for this event and is
							// only logged.
							Log.logError("Failed to process resource change event, cause:" + e.getMessage());
						}
					}
				}
			};
		 	// Activator.plugin must exist when this class is first used; if registration fails the
		 	// error is only printed, and the caches still work but files are no longer watched.
		 	Activator.plugin.getWorkSpace().addResourceChangeListener(resourceChangeListener, IResourceChangeEvent.POST_CHANGE);
		}catch(Exception e){
			Log.printStackTrace(e);
		}
	}	
	
	/**
	 * Returns only what is already cached, without loading; null when the key and type were never
	 * loaded or yielded no sets.
	 */
	public synchronized static List<ActivitySetBean> getActionList(String key, String type) {
		return actionSetMap.get(key + "_" + type);	
	}
	
	/**
	 * Uses actionSetPathMap as the loaded marker because init records a path list even when no
	 * file was found or loading failed, so such a key returns null instead of being reloaded on
	 * every call.
	 */
	public synchronized static List<ActivitySetBean> checkAndGet(String key, String type) {
		if(!actionSetPathMap.containsKey(key + "_" + type))reload(key, type);
		return actionSetMap.get(key + "_" + type);	
	}
	
	/**
	 * cleanCache must run first: loadFile and loadJar append to whatever list is still cached, and
	 * init starts a fresh asKeyMap, so calling init alone would add the sets a second time.
	 */
	public synchronized static void reload(String key, String type) {
		cleanCache(key, type);
		init(key, type);
	}
	
	/**
	 * Also drops the recorded paths, so the listener stops watching this key until it is loaded
	 * again.
	 */
	public synchronized static void cleanCache(String key, String type) {
		actionSetMap.remove(key + "_" + type);	
		actionSetPathMap.remove(key + "_" + type);
	}	
	
	//记录加载过的所有路径，以方便监控配置文件的动态变化
	private static Map<String, List<String>> actionSetPathMap = new HashMap<String, List<String>>();
	
	/**
	 * asKeyMap is shared by every file and jar read in this call, so a set id that appears in
	 * several of them becomes one bean whose actions are merged.
	 */
	public synchronized static void init(String rootPath, String key, String type) {

		List<String> actionList = new ArrayList<String>();
		Map<String, ActivitySetBean> asKeyMap = new HashMap<String, ActivitySetBean>();
		try{
			// Several paths are separated by "#". For example, "/conf/action#jar:conf/action/"
			// gives one plain path and one jar path; each is appended directly to key, with no
			// separator added.
			String[] actionPaths = Activator.plugin.getSetting(Constance.CONF_ACTION_PATH).split("#");
			
			for(String actionPath : actionPaths) {
				
				if(actionPath.startsWith("jar:")) {
					String libHomePath = Activator.plugin.getSetting(Constance.CONF_LIB_HOME);
					// Strips the "jar:" marker, leaving the entry-name prefix that loadJar
					// matches; "jar:conf/action/" becomes "conf/action/".
					actionPath = actionPath.substring(actionPath.indexOf("jar:")+4);
					
					String jarsPath = key + libHomePath;
					File jarsFile = new File(rootPath + "/" + jarsPath);
					if(jarsFile.exists() && jarsFile.isDirectory()) {
						// Only direct children of the lib folder are listed, and names are matched
						// case-insensitively, so "IFP-core.JAR" is taken and "lib-ifp.jar" is not.
						for(File jarFile : jarsFile.listFiles(new FilenameFilter(){ //获取所有ifp开头、.jar结尾的文件
							@Override
							public boolean accept(File dir, String name) {
								name = name.toLowerCase();
								if(name.startsWith("ifp") && name.endsWith(".jar")) {
									return true;
								}
								return false;
							}
						})){
							loadJar(key, jarFile, actionPath, type, asKeyMap);
							// The recorded path is jarsPath with the jar name appended directly,
							// so a change to that jar triggers a reload.
							actionList.add(jarsPath + jarFile.getName());
						}						
					}else{
						Log.logError("actionBean文件找不到:" + actionPath + ", jarsPath:" + jarsPath);	
					}
				}else{
					// A plain path may name a single XML file or a directory of them; only its
					// existence is checked here.
					String filePath = key + actionPath;
					File actionSetFile = new File(rootPath + "/" + filePath);
						
					if(actionSetFile.exists()) {
						loadFile(key, actionSetFile, type, asKeyMap);
						actionList.add(filePath);
					}else{
						Log.logError("actionSet文件找不到:" + actionPath);
					}
				}
			}
		}catch(Exception e){
			Log.logError("init actionSet config faild! cause=>" + e.getMessage());
		}finally{
			// Runs even after an exception, so the key counts as loaded for checkAndGet and the
			// listener still watches the paths read before the failure.
			actionSetPathMap.put(key + "_" + type, actionList);
			asKeyMap = null;
			Log.logInfo("init actionSet config end!");
		}		
	}	
	

	/**
	 * Resolves every configured path under the workspace folder reported by the plugin; reload and
	 * checkAndGet load through here.
	 */
	public synchronized static void init(String key, String type) {
		Log.logInfo("init actionSet config start...[" + key + ", " + type + "]");
		String rootPath = Activator.plugin.getWorkSpacePath();
		init(rootPath, key, type);
	}

	/**
	 * Reads each non-directory entry whose name starts with targetPath and ends in .xml (in any
	 * case), parses it and merges its sets. An exception propagates to init, which then skips the
	 * remaining configured paths.
	 */
	private static void loadJar(String key, File file, String targetPath, String type, Map<String, ActivitySetBean> asKeyMap) throws Exception{
		List<ActivitySetBean> actionSetConfigList = actionSetMap.get(key + "_" + type);
		if(actionSetConfigList == null)actionSetConfigList = new ArrayList<ActivitySetBean>();
		
	    InputStream in = new BufferedInputStream(new FileInputStream(file));
	    ZipInputStream zin = new ZipInputStream(in);
	    
        ZipEntry ze;
	    try{ 
            while((ze = zin.getNextEntry()) != null) {
            	String zFileName = ze.getName();
            	if(!ze.isDirectory() && zFileName.startsWith(targetPath) && zFileName.toLowerCase().endsWith(".xml")) {
           	  	    StringBuffer xmlString = new StringBuffer();
        	  	    // The reader is left open because closing it would close the zip stream and
        	  	    // end the entry loop. Line breaks are kept, so tags spread over lines stay apart.
        	  	    BufferedReader br = new BufferedReader(new InputStreamReader(zin, "UTF-8"));   
        	  	    String line; while ((line = br.readLine()) != null)xmlString.append(line).append('\n');   
           		    Document document = FileUtil.getDocumentFromString(xmlString.toString());   
        			initFile(document, type, actionSetConfigList, asKeyMap);  		
            	}
                zin.closeEntry();
            }
            
	    }finally{
	    	zin.close();
	    }
	
	    // Stored only after the whole jar is read; when a list is already cached it is that same
	    // list, so every jar and file in one init adds to it.
	    actionSetMap.put(key + "_" + type, actionSetConfigList);
	}
	
	/**
	 * A directory is read one level deep, taking only its .xml files. listFiles gives no fixed
	 * order, and when two files define the same action in one set, the file read later wins.
	 */
	private static void loadFile(String key, File file, String type, Map<String, ActivitySetBean> asKeyMap) {
		
		List<ActivitySetBean> actionSetConfigList = actionSetMap.get(key + "_" + type);
		if(actionSetConfigList == null)actionSetConfigList = new ArrayList<ActivitySetBean>();
					
		if(file.isDirectory()) {//是文件夹取出所有的属性定义文件
			for(File f : file.listFiles()) {
				if(f.isFile() && f.getName().toLowerCase().endsWith(".xml")) {	
					initFile(f, type, actionSetConfigList, asKeyMap);
				}
			}
		}else{
			if(file.getName().toLowerCase().endsWith(".xml")) {
				initFile(file, type, actionSetConfigList, asKeyMap);
			}				
		}
	
		actionSetMap.put(key + "_" + type, actionSetConfigList);
	}

	/**
	 * Parse errors are logged for each file and do not stop the other files; every external entity
	 * resolves to an empty stream, so a declared DTD is never fetched.
	 */
	private static void initFile(File file, String type, List<ActivitySetBean> actionSetConfigList, Map<String, ActivitySetBean> asKeyMap) {
		try{
		    SAXReader reader = new SAXReader();   
		    //不解析外部实体
		    reader.setEntityResolver(new EntityResolver(){
		    	public InputSource resolveEntity(String publicId, String systemId) {
		    		return new InputSource(new StringReader(""));
		    	}
		    });
		    Document document = reader.read(file);
		    
		    initFile(document, type, actionSetConfigList, asKeyMap);
		    
		}catch(DocumentException e){
			Log.logError("加载XML文件失败：" + file.getAbsolutePath());
		}	
	}
	
	
	/**
	 * Matches set elements under an actionSet element anywhere in the document. Sets whose id
	 * starts with type are kept; of the others, ids starting with "bl" or "cl" are dropped and the
	 * rest are kept. With type "fl", "fl01" and "xx01" are kept and "bl01" is dropped, while with
	 * type "bl", "bl01" is kept.
	 */
	@SuppressWarnings("unchecked")
	private static void initFile(Document document, String type, List<ActivitySetBean> actionSetConfigList, Map<String, ActivitySetBean> asKeyMap) {
	    
	    List<Element> list = document.selectNodes("//actionSet/set");
	    
		for(Element element : list) {
			
			String id = element.attributeValue("id");
		
			// Finds a bean built earlier in this init call, so sets sharing one id across files
			// share one bean; a new bean is still built for a set that is then dropped.
			ActivitySetBean activitySetBean = asKeyMap.get(id); 
			if(activitySetBean == null) {
				activitySetBean = new ActivitySetBean();
				activitySetBean.setId(id);
				activitySetBean.setName(element.attributeValue("name"));
				activitySetBean.setActivityBeanMap(new LinkedHashMap<String, ActivityBean>());
			}
			
			if(id.startsWith(type)) {

				// A reused bean keeps its earlier actions, gets this file's added and is listed once.
				activitySetBean.getActivityBeanMap().putAll(getActionConfigMap(element));
				if(asKeyMap.put(id, activitySetBean) == null)actionSetConfigList.add(activitySetBean);
				
			}else{
				//过滤掉bl/cl开头的控件
				if(id.startsWith("bl") || id.startsWith("cl")) {
					
				}else{
				
					activitySetBean.getActivityBeanMap().putAll(getActionConfigMap(element));
					// As above, put returns null only the first time an id is seen, so the bean
					// enters the list once.
					if(asKeyMap.put(id, activitySetBean) == null)actionSetConfigList.add(activitySetBean);
				}
			}
		}
	}
	
	/**
	 * Builds one ActivityBean per child of the set element, keyed by its id in document order; a
	 * child without a non-empty id or name is logged and skipped, and a later child with the same
	 * id replaces the earlier one.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, ActivityBean> getActionConfigMap(Element element){
		Map<String, ActivityBean> configMap = new LinkedHashMap<String, ActivityBean>();
					
		Iterator<Element> iterator = element.elementIterator();
		while(iterator.hasNext()){
			Element actionElement = iterator.next();
			ActivityBean activityBean = new ActivityBean();
			
			String actionId = actionElement.attributeValue("id");
			if(actionId != null && !actionId.equals("")) {
							
				String actionName = actionElement.attributeValue("name");
				if(actionName != null && !actionName.equals("")) {
					
					String referId = StringUtil.getNotNullString(actionElement.attributeValue("referId"));
					String icon = StringUtil.getNotNullString(actionElement.attributeValue("icon"));		
					String desc = StringUtil.getNotNullString(actionElement.attributeValue("desc"));		
												
					activityBean.setId(actionId);
					activityBean.setName(actionName);
					activityBean.setReferId(referId);
					activityBean.setIcon(icon);
					activityBean.setDesc(desc);					
					
					// The name and desc entries go in first, so a child property with one of those
					// ids replaces the seeded entry but keeps its first position in the
					// LinkedHashMap.
					Map<String, PropertyBean> propertiesMap = new LinkedHashMap<String, PropertyBean>();
					//注入所有控件特有的name属性
					PropertyBean propertyBean = new PropertyBean();
					propertyBean.setId(Constance.PRPPERTIES_NAME);
					propertyBean.setName(Constance.PRPPERTIES_NAME_CN);
					propertyBean.setDefaultValue(actionName);
					propertyBean.setValue(actionName);
					
					propertiesMap.put(propertyBean.getId(), propertyBean);
					
					//注入所有控件特有的desc属性
					propertyBean = new PropertyBean();
					propertyBean.setId(Constance.PRPPERTIES_DESC);
					propertyBean.setName(Constance.PRPPERTIES_DESC_CN);
					propertyBean.setDefaultValue(actionName);
					propertyBean.setValue(actionName);
					
					propertiesMap.put(propertyBean.getId(), propertyBean);
					
					Iterator<Element> i = actionElement.elementIterator();
					while(i.hasNext()){
						Element el = i.next();
						propertyBean = new PropertyBean();
						String propertyId = el.attributeValue("id");
						// Property children without a non-empty id are logged and skipped.
						if(propertyId != null && !propertyId.equals("")) {
							propertyBean.setId(propertyId);
							
							String propertyDefaultValue = StringUtil.getNotNullString(el.attributeValue("defaultValue"));
							String isNeed = el.attributeValue("isNeed");
							String valueList = el.attributeValue("valueList");
							propertyBean.setName(el.attributeValue("name"));
							propertyBean.setDefaultValue(propertyDefaultValue);
							propertyBean.setValue(propertyDefaultValue);
							// Only the exact text "true" marks the property as needed; any other
							// value, or none, leaves the bean unchanged.
							if(isNeed != null && "true".equals(isNeed)){
								propertyBean.setNeed(true);
							}
							propertyBean.setEditorClass(StringUtil.getNotNullString(el.attributeValue("editorClass")));
							propertyBean.setDesc(StringUtil.getNotNullString(el.attributeValue("desc")));

							// Pairs are split on ";" and then on "=". "a=A;;b=B;c;d=e=f" yields
							// [a,A] and [b,B]: empty items are skipped, and items that do not
							// split into exactly two parts are dropped.
							if(valueList != null && !"".equals(valueList)){
								String[] values = valueList.split(";");
								List<String[]> textList = new ArrayList<String[]>();
								for(int t=0;t<values.length;t++){
									String value = values[t];
									if(value == null || "".equals(value))continue;
									String[] v = value.split("=");
									if(v.length == 2){
										textList.add(v);
									}
								}
								propertyBean.setValueList(textList);
							}
							
							propertiesMap.put(propertyId, propertyBean);
						}else{
							Log.logError("id is need, in action property config!");
						}
					}
					activityBean.setPropertiesMap(propertiesMap);
					configMap.put(actionId, activityBean);
				}else{
					Log.logError("name is need, in action config!");
				}
			}else{
				Log.logError("id is need, in action config!");
			}
		}
		return configMap;
	}
}
