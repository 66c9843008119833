/*
 * Loads data-dictionary XML files from the configured "#"-separated paths into one DictNode per
 * key, built from catalog, dataField and nested dataList elements. checkAndGet loads on first use
 * through reload, which clears the cache and calls init. init hands each existing file or
 * directory to loadFile, which parses every XML file and merges its catalogs into that key's node
 * through loadDict, loadCatalog and loadDataList. dataDictPathMap records the workspace-relative
 * paths read, and a listener registered in the static block reloads a key when one of them
 * changes.
 */
package com.aldarex.ifp.ide.flow.helper;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.log.Log;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

public class DictionaryHelper {
	
	/**
	 * One dictionary per key; every file loaded for that key adds its catalogs to the same node.
	 */
	private static Map<String, DictNode> dataDictMap = new HashMap<String, DictNode>();
	
	private static IResourceChangeListener resourceChangeListener;
	static {
		try{
			resourceChangeListener = new IResourceChangeListener(){
				public void resourceChanged(IResourceChangeEvent evt) { //工做空间内的文件变化后，会自动触发此事件
					// Shares the class lock with the synchronized methods, so a reload here cannot
					// overlap a lookup; the cache key is the plain key and goes to reload
					// unchanged.
					synchronized(DictionaryHelper.class) {
						try{
							IResourceDelta rootDelta = evt.getDelta();
						
							//遍历键的副本，reload会修改dataDictPathMap
							Iterator<String> keyIterator = new ArrayList<String>(dataDictPathMap.keySet()).iterator();
							while(keyIterator.hasNext()) {//检查所有已加载过的缓存配置
								String key = keyIterator.next();
								List<String> pathList = dataDictPathMap.get(key);
								if(pathList != null) {
									for(String aPath : pathList) {
										// Non-null when the recorded path, or a resource under it,
										// changed in this event.
										IResourceDelta rd = rootDelta.findMember(new Path(aPath));
										if(rd != null) {
											reload(key);	
										}
									}
								}
							}
						}catch(Exception e){
							Log.logError("Failed to process resource change event, cause:" + e.getMessage());
						}
					}
				}
			};
		 	// Registered once, when the class initializes; a failure is only printed, so the
		 	// caches still work but are not watched.
		 	Activator.plugin.getWorkSpace().addResourceChangeListener(resourceChangeListener, IResourceChangeEvent.POST_CHANGE);
		}catch(Exception e){
			Log.printStackTrace(e);
		}
	}	
	
	/**
	 * Does not load anything: the key must already be in dataDictMap through checkAndGet or init,
	 * and the catalog is looked up by its name attribute.
	 */
	public synchronized static AbstractDict getCatalog(String key, String catalogId) {
		return dataDictMap.get(key).get(catalogId);
	}
	
	/**
	 * A null key falls back to the current project's name before the cached or newly loaded
	 * dictionary is returned.
	 */
	public static DictNode getCurrentProjectDict(String key) {
		if(key == null)key = Activator.getCurrentProjectName();	
		return checkAndGet(key);
	}
	
	public synchronized static DictNode checkAndGet(String key) {
		// A key with recorded paths counts as loaded even when none of its files existed, so it is
		// not reloaded on each call.
		if(!dataDictPathMap.containsKey(key))reload(key);
		return dataDictMap.get(key);
	}
	
	public synchronized static void reload(String key) {
		cleanCache(key);
		init(key);
	}
	
	public synchronized static void cleanCache(String key) {
		dataDictMap.remove(key);	
		dataDictPathMap.remove(key);
	}
		
	//记录加载过的所有路径，以方便监控配置文件的动态变化
	private static Map<String, List<String>> dataDictPathMap = new HashMap<String, List<String>>();
	
	/**
	 * Each configured path is appended to key and resolved under the workspace folder. The path
	 * list is recorded only after the loop ends, so after an exception the key is loaded again on
	 * the next checkAndGet.
	 */
	public synchronized static void init(String key) {
		Log.logInfo("init dataDict config start...[" + key + "]");
		String rootPath = Activator.plugin.getWorkSpacePath();

		List<String> dictList = new ArrayList<String>();
		try{
			String[] dictPaths = Activator.plugin.getSetting(Constance.CONF_DICT_PATH).split("#");
			
			for(String dictPath : dictPaths) {
				
				String filePath = key + dictPath;
				File dictFile = new File(rootPath + "/" + filePath);
					
				if(dictFile.exists()) {
					loadFile(key, dictFile);
					dictList.add(filePath);
				}else{
					Log.logError("dataDict文件找不到:" + dictPath);	
				}
			}
			dataDictPathMap.put(key, dictList);
		}catch(Exception e){
			Log.logError("init dataDict config faild! cause=>" + e.getMessage());
		}finally{
			Log.logInfo("init dataDict config end!");
		}
	}
	
	private static void loadFile(String key, File file) {
		
		// Reuses the node cached under key, so each configured path adds to the same dictionary;
		// reload clears it first.
		DictNode dataDict = dataDictMap.get(key);
		if(dataDict == null)dataDict = new DictNode();	
		
		// Only .xml files directly in the folder are read; a file that fails to parse is logged
		// and the rest still load.
		if(file.isDirectory()) {//是文件夹取出所有的属性定义文件
			for(File f : file.listFiles()) {
				if(f.isFile() && f.getName().toLowerCase().endsWith(".xml")) {
					try{
					    SAXReader reader = new SAXReader();   
					    //不解析外部实体
					    reader.setEntityResolver(new EntityResolver(){
					    	public InputSource resolveEntity(String publicId, String systemId) {
					    		return new InputSource(new StringReader(""));
					    	}
					    });
					    Document document = reader.read(f);
					    loadDict(document, dataDict);
					}catch(DocumentException e){
						Log.logError("加载XML文件失败：" + f.getAbsolutePath());
					}
				}
			}
		}else{
			if(file.getName().toLowerCase().endsWith(".xml")) {
				try{
				    SAXReader reader = new SAXReader();   
				    //不解析外部实体
				    reader.setEntityResolver(new EntityResolver(){
				    	public InputSource resolveEntity(String publicId, String systemId) {
				    		return new InputSource(new StringReader(""));
				    	}
				    });
				    Document document = reader.read(file);
				    loadDict(document, dataDict);
				}catch(DocumentException e){
					Log.logError("加载XML文件失败：" + file.getAbsolutePath());
				}
			}				
		}
	
		dataDictMap.put(key, dataDict);
	}
	
	/**
	 * Reads only the direct catalog children of the root and stores each catalog under its name
	 * attribute.
	 */
	@SuppressWarnings("unchecked")
	private static DictNode loadDict(Document document, DictNode dataDict) {
		Element rootElement = document.getRootElement();
		Iterator<Element> catalogIterator = rootElement.elementIterator("catalog");
		while(catalogIterator.hasNext()){
			Element catalogElement = catalogIterator.next(); 
			String key = catalogElement.attributeValue("name");
			dataDict.put(key, loadCatalog(catalogElement));
		}
		return dataDict;
	}
	
	/**
	 * dataField children become DictField entries built from name, desc and defaultValue; dataList
	 * children become nested nodes; any other element is ignored.
	 */
	@SuppressWarnings("unchecked")
	private static DictNode loadCatalog(Element catalogElement) {
		DictNode catalogMap = new DictNode();
		catalogMap.setName(catalogElement.attributeValue("name"));
		catalogMap.setDesc(catalogElement.attributeValue("desc"));
		
		Iterator<Element> iterator = catalogElement.elementIterator();	
		while(iterator.hasNext()){
			Element element = iterator.next();
			if(element.getName().equals("dataField")) {
				String key = element.attributeValue("name");
				catalogMap.put(key, new DictField(key, 
						element.attributeValue("desc"), 
						element.attributeValue("defaultValue")));
			}else if(element.getName().equals("dataList")) {
				catalogMap.put(element.attributeValue("name"), loadDataList(element));
			}
		}
		return catalogMap;
	}
	
	/**
	 * Recurses for each nested dataList, so lists can nest to any depth, with each level keyed by
	 * its name attribute.
	 */
	@SuppressWarnings("unchecked")
	private static DictNode loadDataList(Element dataElement) {
		DictNode dataColl = new DictNode();
		dataColl.setName(dataElement.attributeValue("name"));
		dataColl.setDesc(dataElement.attributeValue("desc"));
		
		Iterator<Element> iterator = dataElement.elementIterator();	
		while(iterator.hasNext()){
			Element element = iterator.next();
			if(element.getName().equals("dataField")) {
				String key = element.attributeValue("name");
				dataColl.put(key, new DictField(key, 
						element.attributeValue("desc"), 
						element.attributeValue("defaultValue")));
			}else if(element.getName().equals("dataList")) {
				dataColl.put(element.attributeValue("name"), loadDataList(element));
			}
		}
		return dataColl;
	}	
}
