/*
 * Checks the data dictionary that DictionaryHelper reads for a project. The dictionary holds
 * catalogs of fields and nested lists, read from one file or from every .xml file of a folder with
 * the same name. The tests also cover a flow's own dictionary, which refers to catalog entries and
 * takes a copy only when it overrides a field's default. They further check that the tree
 * providers' filters match their text literally and that CacheUtil keeps separate flow caches per
 * project.
 */
package com.aldarex.ifp.ide.flow.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aldarex.ifp.ide.flow.TestProject;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerCommFlowProvider;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerContentProvider;
import com.aldarex.ifp.ide.flow.util.CacheUtil;

import java.util.Arrays;
import java.util.ArrayList;

import net.sf.ehcache.Cache;

import org.dom4j.DocumentHelper;
import org.junit.Test;

public class DictionaryHelperTest {

	@Test
	public void catalogsHoldFieldsAndNestedLists() throws Exception {
		TestProject p = new TestProject("dictDemo");
		DictNode dict = DictionaryHelper.checkAndGet(p.name);
		// Catalogs keep their file order: customer comes before result.
		assertEquals(Arrays.asList("customer", "result"), new ArrayList<String>(dict.getChildrenMap().keySet()));
		// A dataList becomes a nested DictNode, and a dataField becomes a DictField that carries
		// its defaultValue.
		DictNode customer = (DictNode) dict.get("customer");
		assertEquals("Customer", customer.getDesc());
		DictNode accounts = (DictNode) customer.get("accounts");
		assertEquals("Accounts", accounts.getDesc());
		assertEquals("CNY", ((DictField) accounts.get("currency")).getDefaultValue());
		assertEquals("0", ((DictField) ((DictNode) dict.get("result")).get("retCode")).getDefaultValue());
	}

	@Test
	public void aFolderMergesItsFilesAndAFlowTakesItsFieldsFromTheCatalogs() throws Exception {
		TestProject p = new TestProject("dictDirDemo");
		// the dictionary setting names a folder here: all its .xml files are read
		p.file("config/dataDict.xml").delete();
		p.write("config/dataDict.xml/a.xml", "<d><catalog name=\"one\"><dataField name=\"x\" desc=\"X\" defaultValue=\"1\"/></catalog></d>");
		p.write("config/dataDict.xml/b.xml", "<d><catalog name=\"two\">"
				+ "<dataList name=\"rows\"><dataList name=\"cells\"><dataField name=\"v\"/></dataList></dataList></catalog></d>");
		// Only .xml files count, so c.txt adds no catalog and the total stays at two.
		p.write("config/dataDict.xml/c.txt", "<d><catalog name=\"three\"/></d>");

		DictNode dict = DictionaryHelper.checkAndGet(p.name);
		assertEquals(2, dict.getChildrenMap().size());
		assertTrue(((DictNode) ((DictNode) dict.get("two")).get("rows")).get("cells") instanceof DictNode);

		FlowProcess flow = new FlowProcess();
		flow.setProjectKey(p.name);
		// Three references; "missing" names no catalog entry and is dropped, leaving x and rows.
		flow.loadDict(DocumentHelper.parseText("<bl><dict><field referId=\"x\"/><field referId=\"rows\" defaultValue=\"7\"/>"
				+ "<field referId=\"missing\"/></dict></bl>").getRootElement());
		DictNode own = flow.getAllParamDict();
		assertEquals(Arrays.asList("x", "rows"), new ArrayList<String>(own.getChildrenMap().keySet()));
		// Without an override, the flow's entries are the catalog's own objects. The list rows
		// stays shared even though its reference carries defaultValue 7.
		assertSame(((DictNode) dict.get("one")).get("x"), own.get("x"));
		assertSame(((DictNode) dict.get("two")).get("rows"), own.get("rows"));

		// own was fetched before this call and still sees the change, so loadDict updates the same
		// node. x becomes a copy holding 9, while the catalog's x keeps 1.
		flow.loadDict(DocumentHelper.parseText("<bl><dict><field referId=\"x\" defaultValue=\"9\"/></dict></bl>").getRootElement());
		assertEquals("9", ((DictField) own.get("x")).getDefaultValue());
		assertNotSame(((DictNode) dict.get("one")).get("x"), own.get("x"));
		assertEquals("1", ((DictField) ((DictNode) dict.get("one")).get("x")).getDefaultValue());
	}

	@Test
	public void theParamAndCommonFlowFiltersTakeTheirTextAsItIs() throws Exception {
		TestProject p = new TestProject("filterDemo");
		// hasMobile's description is "Mobile given (1/0)"
		Object[] catalogs = new TreeViewerContentProvider("given (").getElements(DictionaryHelper.checkAndGet(p.name));
		assertEquals(1, catalogs.length);
		assertEquals(Arrays.asList("hasMobile"), new ArrayList<String>(((DictNode) catalogs[0]).getChildrenMap().keySet()));

		Cache common = CacheUtil.getInstance(p.name).getCache(Constance.CACHE_COMM_FLOW);
		// "joinN" matches the common flow joinName. Because the text is taken literally, "name+"
		// and "join(" match nothing.
		assertEquals(1, new TreeViewerCommFlowProvider("joinN").getElements(common).length);
		assertEquals(0, new TreeViewerCommFlowProvider("name+").getElements(common).length);
		assertEquals(0, new TreeViewerCommFlowProvider("join(").getElements(common).length);
	}

	@Test
	public void eachProjectKeepsItsOwnFlowCaches() throws Exception {
		TestProject p = new TestProject("cacheDemo");
		// The project starts with two flows in its flow cache, and creating the cache for a second
		// project leaves that count unchanged.
		assertEquals(2, CacheUtil.getInstance(p.name).getCache(Constance.CACHE_FLOW).getSize());
		// a second project, with no flows yet
		CacheUtil.getInstance(p.name + "Other");
		assertEquals(2, CacheUtil.getInstance(p.name).getCache(Constance.CACHE_FLOW).getSize());
	}
}
