package com.tellelio.component.action.comm;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.log.Trace;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MockMessagesFormat extends AbstractAction {

	@Override
	public int execute(BlogicContext cxt, DataMap confMap) throws BaseException {
		DataMap dm = cxt.getDataMap();
		String fileName = confMap.getElementValue("fileName");
		SAXReader saxReader = new SAXReader();
		try {
			// keep external entities and DTDs from being resolved
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The file is read from the classpath under config/mock/. If it is missing, read fails
			// and the catch below sets errorCode 9999 and returns 1.
			Document document = saxReader
					.read(MockMessagesFormat.class.getClassLoader().getResourceAsStream("config/mock/" + fileName));
			Element root = document.getRootElement();
			List<Element> list = root.elements("body");
			// Only the first body element is used. Having none throws, and that is caught and
			// returns 1.
			Element body = list.get(0);
			List<Element> bodyFiledlist = body.elements("filed");
			for (Iterator<Element> i = bodyFiledlist.iterator(); i.hasNext();) {
				Element e = i.next();
				dm.put(e.attributeValue("name"), e.getText());
			}
			List<Element> bodyListlist = body.elements("list");
			for (Iterator<Element> i = bodyListlist.iterator(); i.hasNext();) {
				Element e = i.next();
				String collName = e.attributeValue("name");
				// Each list must already exist in the data map. Otherwise errorCode 9999 is set
				// and 1 is returned, and any fields already copied stay in place.
				if (!dm.containsKey(collName)) {
					dm.put("errorCode", "9999");
					return 1;
				}
				// A non-list element under that name throws ClassCastException, which is caught
				// and returns 1.
				DataList dataList = (DataList) dm.get(collName);
				List<Element> subLists = e.elements("subList");
				for (Iterator<Element> j = subLists.iterator(); j.hasNext();) {
					Element subList = j.next();
					List<Element> subListFields = subList.elements("filed");
					DataMap dMap = dataList.createSubDataMap();
					for (Iterator<Element> k = subListFields.iterator(); k.hasNext();) {
						Element subField = k.next();
						dMap.put(subField.attributeValue("name"), new DataField(subField.attributeValue("name"), subField.getText()));
					}
					dataList.add(dMap);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Trace.log("ACTION", 3, " MockMessagesFormat Exception");
			dm.put("errorCode", "9999");
			return 1;
		}
		return 0;
	}

}
