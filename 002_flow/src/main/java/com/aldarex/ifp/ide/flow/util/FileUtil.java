package com.aldarex.ifp.ide.flow.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * File and XML helpers for the deployers and the config loaders.
 */
public class FileUtil {

	/**
	 * Makes sure the folder exists: true when it is there or was created.
	 */
	public static boolean makeFilePath(String path) {
		return makeFilePath(new File(path));
	}

	public static boolean makeFilePath(File folder) {
		return folder.isDirectory() || folder.mkdirs();
	}

	public static boolean creatDirectory(String path) {
		return makeFilePath(path);
	}

	/**
	 * Deletes a file, or a folder with everything under it.
	 */
	public static boolean deleteDir(String path) {
		return deleteDir(new File(path));
	}

	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDir(child);
				}
			}
		}
		return dir.delete();
	}

	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static Document getDocumentFromFile(File file) throws DocumentException {
		return newReader().read(file);
	}

	public static Document getDocumentFromString(String xml) throws DocumentException {
		return newReader().read(new StringReader(xml));
	}

	/**
	 * A reader that resolves no external entities.
	 */
	private static SAXReader newReader() {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}
}
