/*
 * Builds, for each project key, an Ehcache manager from the classpath resource /config/cache.xml,
 * and fills three of its caches from the flow and control files under that project's flow
 * directory in the workspace. getInstance gives out one instance per key and creates it on first
 * request. The constructor sets up the manager and then calls init, which empties the three caches
 * and walks the directory through getFlowInfo. getFlowInfo recurses into folders, building a
 * dot-separated path, and parses each matching file into a FlowProcess that goes to the common or
 * the private cache. reload shuts the manager down and stores a new instance under the same key.
 */
package com.aldarex.ifp.ide.flow.util;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.model.FlowProcess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.ConfigurationFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class CacheUtil{

	private CacheManager manager;
	/**
	 * Registry of instances by project key, filled by getInstance and replaced per key by reload.
	 */
	private static Map<String, CacheUtil> cacheMap = new HashMap<String, CacheUtil>();
	
	private String projectKey;
	
	public CacheUtil(String key){
		InputStream ips =  CacheUtil.class.getResourceAsStream("/config/cache.xml");
		// Each project gets its own manager, named after it, so its caches are not another's.
		Configuration configuration = ConfigurationFactory.parseConfiguration(ips);
		configuration.setName(configuration.getName() + "_" + key);
		manager = new CacheManager(configuration);
		try {
			ips.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		this.projectKey = key;
		init();
	}
	
	
	public void init(){
		// Without a configured flow directory, init returns before touching any cache, so the
		// caches keep whatever they held.
		String flowFilePath = Activator.plugin.getSetting(Constance.FLOW_FILE_PATH);
		if(flowFilePath==null){
			return ;
		}
		
		// All three caches are emptied before the scan, so a repeated init drops entries for files
		// that no longer exist.
		Cache actionCache = manager.getCache(Constance.CACHE_ACTION);
		actionCache.removeAll();
		
		Cache publicCache = manager.getCache(Constance.CACHE_COMM_FLOW);
		publicCache.removeAll();
		
		Cache privateCache = manager.getCache(Constance.CACHE_FLOW);
		privateCache.removeAll();
		
		
		String rootPath = Activator.plugin.getWorkSpacePath();
		// No separator is added between the key and the setting, so the setting must supply it;
		// key "p1" and setting "/flow" give <workspace>/p1/flow.
		File file = new File(rootPath+"/"+this.projectKey+flowFilePath);
		if(file!=null && file.isDirectory()){
			File[] files = file.listFiles();
			for(int i=0; i<files.length; i++){
				// Top-level entries start with an empty path, so files directly under the root get
				// path "" and a folder there becomes the first path segment.
				getFlowInfo(flowFilePath, files[i], "", publicCache, privateCache);
			}
		}else{
			return ;
		}
		
		
	}
	
	/**
	 * Replaces the map entry with a freshly scanned instance. This instance's manager is shut
	 * down first, so that the new one can take its name.
	 */
	public synchronized void reload()  throws IOException{
		manager.shutdown();
		// Anyone still holding the old instance now holds a manager that has been shut down.
		cacheMap.put(this.projectKey, new CacheUtil(this.projectKey));
	}
	
	public void getFlowInfo(String flowFilePath, File file, String path, Cache publicCache, Cache privateCache){
		if(file!=null && file.isDirectory()){
			File[] files = file.listFiles();
			// For root/a/b/x.bl the recursion gives path "a", then "a.b", and x.bl is stored with
			// path "a.b".
			if("".equals(path)){
				path = file.getName();
			}else{
				path = path + "." + file.getName();
			}
			for(int i=0; i<files.length; i++){
				getFlowInfo(flowFilePath, files[i], path ,publicCache, privateCache);
			}
			return ;
		}else{
			// The name is lower-cased before the extension test, so upper-case extensions also
			// match.
			if(file.getName().toLowerCase().endsWith(Constance.FLOW_FILE_EXTENSION_POINT) || file.getName().toLowerCase().endsWith(Constance.CTRL_FILE_EXTENSION_POINT)){
				SAXReader reader = new SAXReader();
				try{
					// do not resolve external entities in flow files
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document document = reader.read(file);
					Element rootElement = document.getRootElement();
					FlowProcess fp = new FlowProcess();
					// Only the flow extension is stripped, so a control file's id keeps its
					// extension.
					String key = file.getName().replace(Constance.FLOW_FILE_EXTENSION_POINT, "");
					fp.setId(key);
					fp.setName(rootElement.attributeValue("name"));
					fp.setDesc(rootElement.attributeValue("desc"));
					fp.setPath(path);
					// The dots of the path become slashes and are appended straight to the
					// setting.
					fp.setFilePath(flowFilePath+path.replace(".", "/"));
					
					fp.setProjectKey(this.projectKey);
					
					String commonFlag = rootElement.attributeValue("commonFlag");
					// The flag is compared case-insensitively. A missing flag, or any value other
					// than true, sends the file to the private cache, and only common flows load
					// dict, input and output.
					if(commonFlag!=null && "true".equals(commonFlag.toLowerCase())){
						fp.setCommonFlag(true);
						
						fp.loadDict(rootElement);
						fp.loadInput(rootElement);
						fp.loadOutput(rootElement);
						publicCache.put(new net.sf.ehcache.Element(StringUtil.getKey(fp.getPath(), key), fp));
					}else{
						fp.setCommonFlag(false);
						privateCache.put(new net.sf.ehcache.Element(StringUtil.getKey(fp.getPath(), key), fp));
					}
				}catch(DocumentException e){
					e.printStackTrace();
				}catch(SAXException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public static synchronized CacheUtil getInstance(String key){
		if(cacheMap.containsKey(key)){
			return cacheMap.get(key);
		}else{
			CacheUtil cu = new CacheUtil(key);
			cacheMap.put(key, cu);
			return cu;
		}
	}
	
	public Cache getCache(String name){
		return manager.getCache(name);
	}
	
	
}
