package com.aldarex.ifp.ide.flow.serializer;

import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Reads and writes a flow: the design document (.bl, root element named by the file type, see
 * FlowProcess.SaveToXMLNode) and the exported XML that the engine runs (bl:-prefixed elements
 * under a bl:logic root, see FlowProcess.ExportToXMLNode).
 */
public class ModelPersistent {

	/** Namespace of the exported XML's bl: prefix. */
	public static final String EXPORT_NAMESPACE = "urn:ifp:bl";

	/** What LoadModel returns for a file the new-file wizard just made. */
	public static final String NEW_FILE = "new";

	/**
	 * Loads a design file into the model. Returns "new" for a file just made by the wizard (its
	 * root says commonFlag="new"), else null. A file that is not well-formed XML is not loaded:
	 * IllegalArgumentException, so that no empty flow is deployed or saved over it.
	 */
	public static String LoadModel(String path, FlowProcess flowProcess, List<ActivitySetBean> activitySetBeanList) {
		return LoadModel(new File(path), flowProcess, activitySetBeanList);
	}

	public static String LoadModel(File file, FlowProcess flowProcess, List<ActivitySetBean> activitySetBeanList) {
		Element root;
		try {
			root = FileUtil.getDocumentFromFile(file).getRootElement();
		} catch (DocumentException e) {
			Log.logError("加载XML文件失败：" + file.getAbsolutePath());
			throw new IllegalArgumentException(file.getAbsolutePath() + ": " + e.getMessage(), e);
		}
		flowProcess.LoadFromXMLNode(root, activitySetBeanList);
		return NEW_FILE.equals(root.attributeValue("commonFlag")) ? NEW_FILE : null;
	}

	/**
	 * The design document of the model; fileType ("bl") names its root element.
	 */
	public static Document SaveModel(String fileType, FlowProcess flowProcess) {
		Document document = DocumentHelper.createDocument();
		flowProcess.SaveToXMLNode(document.addElement(fileType));
		return document;
	}

	/**
	 * Writes the exported XML of the model to folderPath/fileName, making the folder if needed;
	 * UncheckedIOException when it cannot be written.
	 */
	public static void ExportModel(String folderPath, String fileName, FlowProcess flowProcess) {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("bl:logic", EXPORT_NAMESPACE);
		flowProcess.ExportToXMLNode(root);
		FileUtil.makeFilePath(folderPath);
		try {
			OutputStream out = new FileOutputStream(new File(folderPath, fileName));
			try {
				out.write(documentToString(document).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.logError("导出XML文件失败：" + folderPath + "/" + fileName);
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The document as indented UTF-8 XML text.
	 */
	public static String documentToString(Document document) {
		try {
			StringWriter out = new StringWriter();
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("UTF-8");
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(document);
			writer.close();
			return out.toString();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
