/*
 * Keeps one SettingsUtil per project path string and reads a project's Eclipse .classpath file to
 * find its output folder. getInstance creates an instance lazily on first request, and
 * getProjectClassPath is static and does not use it.
 */
package com.aldarex.ifp.ide.flow.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SettingsUtil{

	private static Map<String, SettingsUtil> settingsUtilMap = new HashMap<String, SettingsUtil>();

	public static synchronized SettingsUtil getInstance(String projectPath){
		if(!settingsUtilMap.containsKey(projectPath)){
			settingsUtilMap.put(projectPath, new SettingsUtil());
		}
		return settingsUtilMap.get(projectPath);
	}
	
	/**
	 * Returns the path attribute of the last classpath entry whose kind is output. It returns null
	 * when there is no such entry or when the file can't be opened or parsed, and in those cases
	 * the error is printed.
	 */
	public static String getProjectClassPath(String projectPath){
		String path = null;
		try(InputStream in = new FileInputStream(new File(projectPath +"/.classpath"))){
			SAXReader saxReader = new SAXReader();
			// do not resolve external entities in the .classpath file
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(in);
			List list = document.selectNodes("//classpath/classpathentry");
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				String kind = element.attributeValue("kind");
				if(kind.equals("output")){
					path = element.attributeValue("path");
				}
			}
			
			return path;
		}catch(DocumentException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(SAXException e){
			e.printStackTrace();
		}
		
		return path;
	}
	
}
