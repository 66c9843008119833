/*
 * Checks ModelPersistent's round trip of .bl design files and its XML export. load reads a file
 * into a FlowProcess bound to the project and the "bl" action sets, and requires LoadModel to
 * return null. saveAndReload turns the flow into text with SaveModel, writes it to saved.bl and
 * loads it back. describe flattens everything the file keeps into one string, so a round trip can
 * be compared in a single assertion. Further tests cover multi-line values, defaults for
 * properties missing from the file, and the contents produced by the new-file wizard.
 */
package com.aldarex.ifp.ide.flow.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldarex.ifp.ide.flow.TestProject;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.FlowBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.Transition;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class ModelPersistentTest {

	private static TestProject p;
	/**
	 * Read once for type "bl" and passed to every LoadModel call.
	 */
	private static List<ActivitySetBean> sets;

	@BeforeClass
	public static void setUp() throws Exception {
		p = new TestProject("persistDemo");
		sets = p.actionSets("bl");
	}

	private FlowProcess load(File file) {
		FlowProcess flow = new FlowProcess();
		flow.setProjectKey(p.name);
		assertNull(ModelPersistent.LoadModel(file, flow, sets));
		return flow;
	}

	private FlowProcess saveAndReload(FlowProcess flow) throws Exception {
		String text = ModelPersistent.documentToString(ModelPersistent.SaveModel("bl", flow));
		// Every call overwrites the same saved.bl.
		p.write("designSource/bl/saved.bl", text);
		return load(p.file("designSource/bl/saved.bl"));
	}

	/** Everything the .bl keeps of a flow, as text. */
	private static String describe(FlowProcess flow) {
		// The first line holds the name, the description, the common flag, the dictionary's keys
		// and the counts of input and output parameters.
		StringBuilder sb = new StringBuilder(flow.getName() + "|" + flow.getDesc() + "|" + flow.isCommonFlag()
				+ "|" + flow.getAllParamDict().getChildrenMap().keySet() + "|" + flow.getInParamList().size()
				+ "|" + flow.getOutParamList().size() + "\n");
		describe(sb, flow.getCurrentFlow());
		// The main flow comes first, then each sub-flow in map order under a "subFlow <key>" line.
		for (Map.Entry<String, FlowBean> sub : flow.getCurrentFlow().getChildMap().entrySet()) {
			sb.append("subFlow ").append(sub.getKey()).append('\n');
			describe(sb, sub.getValue());
		}
		return sb.toString();
	}

	/**
	 * One line per activity with its action name, id, location, size and every property as
	 * id=value, followed by one indented line per outgoing transition. A transition line gives the
	 * target, level, description, condition, label offsets and anchors, and bendpoints.
	 */
	private static void describe(StringBuilder sb, FlowBean bean) {
		for (AbstractActivity a : bean.getActivities()) {
			sb.append(a.getActivityBean().getActionName()).append(' ').append(a.getActivityBean().getId())
					.append(' ').append(a.getLocation()).append(a.getSize());
			for (PropertyBean pb : a.getActivityBean().getPropertiesMap().values()) {
				sb.append(' ').append(pb.getId()).append('=').append(pb.getValue());
			}
			sb.append('\n');
			for (Transition t : a.getSourceTransitions()) {
				sb.append("  ").append(t.getName()).append(" -> ").append(t.getTarget().getActivityBean().getActionName())
						.append(" level=").append(t.getLevel()).append(" desc=").append(t.getDesc())
						.append(" cond=").append(t.getCondition()).append(" label=").append(t.getLabelPoints().getDx())
						.append(',').append(t.getLabelPoints().getDy()).append(',').append(t.getLabelPoints().getAnchorX())
						.append(',').append(t.getLabelPoints().getAnchorY()).append(" points=").append(t.getBendPoints())
						.append('\n');
			}
		}
	}

	@Test
	public void blRoundTripKeepsFlowsTransitionsBendpointsLabelsAndDescription() throws Exception {
		FlowProcess flow = load(p.file("designSource/bl/openAccount.bl"));
		String before = describe(flow);
		// The line shows a transition of level 1 to endAction0 with an empty condition, label
		// values -40,0,0,0 and two bendpoints.
		assertTrue(before, before.contains("verificationNullAction0.transition1 -> endAction0 level=1 desc=no mobile cond= label=-40,0,0,0 points=[Point(460, 210), Point(460, 320)]"));
		assertTrue(before, before.contains("verificationNullAction0.transition0 -> subFlowAction0 level=0 desc=mobile given cond=hasMobile=='1' label=6,-12,1,0"));
		assertTrue(before, before.contains("subFlow subFlow0\nstartAction0 startAction"));
		assertEquals("Builds the customer's full name,\nthen notifies the customer in a sub-flow when a mobile number is given.", flow.getDesc());

		// Equal text means that saving and reloading changed nothing that describe captures.
		assertEquals(before, describe(saveAndReload(flow)));
	}

	@Test
	public void multiLineValuesSurviveTheBlAndLoseTheirBreaksInTheExport() throws Exception {
		FlowProcess flow = load(p.file("designSource/bl/greet.bl"));
		AbstractActivity print = (AbstractActivity) flow.getChildren().get(2);
		print.setPropertyValue("fieldName", "fullName,\r\nfirstName\n");
		FlowProcess reloaded = saveAndReload(flow);
		AbstractActivity reloadedPrint = (AbstractActivity) reloaded.getChildren().get(2);
		assertEquals("fullName,\r\nfirstName\n".replace("\r\n", "\n"), reloadedPrint.getPropertyValue("fieldName"));

		// The id is set before exporting; export names the XML file itself through the arguments.
		reloaded.setId("greet");
		ModelPersistent.ExportModel(p.file("out").getPath(), "greet.xml", reloaded);
		Element root = DocumentHelper.parseText(p.read("out/greet.xml")).getRootElement();
		Element action = (Element) root.element("flow").elements("action").get(2);
		assertEquals("inputStrAction", action.attributeValue("type"));
		assertEquals("fullName,firstName", ((Element) action.element("actionConfig").elements("property").get(0)).attributeValue("value"));
	}

	@Test
	public void exportTakesTheReferIdsTargetsAndDictionary() throws Exception {
		FlowProcess flow = load(p.file("designSource/bl/openAccount.bl"));
		// An empty path and the id openAccount are set before ExportModel runs.
		flow.setPath("");
		flow.setId("openAccount");
		ModelPersistent.ExportModel(p.file("out").getPath(), "openAccount.xml", flow);
		Document doc = DocumentHelper.parseText(p.read("out/openAccount.xml"));
		Element root = doc.getRootElement();
		assertEquals("Open account", root.attributeValue("name"));
		assertEquals("false", root.attributeValue("common"));
		List<?> actions = root.element("flow").elements("action");
		Element end = (Element) actions.get(4);
		assertEquals("endAction0", end.attributeValue("id"));
		// An end activity is exported with the type transitionAction. A target element carries the
		// transition's name as id, its condition, and the target's action name as value.
		assertEquals("transitionAction", end.attributeValue("type"));
		Element check = (Element) actions.get(2);
		Element target = (Element) check.elements("target").get(0);
		assertEquals("verificationNullAction0.transition0", target.attributeValue("id"));
		assertEquals("hasMobile=='1'", target.attributeValue("condition"));
		assertEquals("subFlowAction0", target.attributeValue("value"));
		Element dict = root.element("dataDictionary");
		// The exported dictionary lists plain fields as dataField; accounts becomes a dataList
		// whose two fields are columnField elements.
		assertEquals("0", ((Element) dict.elements("dataField").get(4)).attributeValue("defaultValue"));
		Element list = dict.element("dataList");
		assertEquals("accounts", list.attributeValue("name"));
		assertEquals(2, list.elements("columnField").size());
	}

	@Test
	public void aPropertyMissingFromTheFileGetsItsOwnDefault() throws Exception {
		// Both actions carry an empty conf, so the fieldName property is missing from the file.
		p.write("designSource/bl/old.bl", "<bl><flow><action id=\"inputStrAction0\" type=\"inputStrAction\"><conf/></action>"
				+ "<action id=\"inputStrAction1\" type=\"inputStrAction\"><conf/></action></flow></bl>");
		FlowProcess flow = load(p.file("designSource/bl/old.bl"));
		AbstractActivity first = (AbstractActivity) flow.getChildren().get(0);
		AbstractActivity second = (AbstractActivity) flow.getChildren().get(1);
		// Setting the second activity's value leaves the first and a freshly made activity at "",
		// so each holds its own default rather than a shared one.
		second.setPropertyValue("fieldName", "mobile");
		assertEquals("", first.getPropertyValue("fieldName"));
		assertEquals("", p.activity("inputStrAction").getPropertyValue("fieldName"));
	}

	@Test
	public void aFileFromTheNewWizardLoadsAsNew() throws Exception {
		// The wizard's initial contents are written as a real file. LoadModel is given the path as
		// a String here, not the File that load uses.
		p.write("designSource/bl/newBLFile1.bl", new String(new TestablePage().contents(), "UTF-8"));
		FlowProcess flow = new FlowProcess();
		flow.setProjectKey(p.name);
		assertEquals("new", ModelPersistent.LoadModel(p.file("designSource/bl/newBLFile1.bl").getPath(), flow, sets));
		// The wizard's flow has two activities, a start leading to endAction0, and it saves
		// commonFlag as "false".
		assertEquals(2, flow.getChildren().size());
		AbstractActivity start = (AbstractActivity) flow.getChildren().get(0);
		assertEquals("endAction0", start.getSourceTransitions().get(0).getTarget().getActivityBean().getActionName());
		assertEquals("false", ModelPersistent.SaveModel("bl", flow).getRootElement().attributeValue("commonFlag"));
	}

	/** The wizard page's initial contents. */
	private static class TestablePage extends com.aldarex.ifp.ide.flow.wizard.BlCreationPage {
		TestablePage() {
			super(null, null);
		}

		byte[] contents() throws Exception {
			// getInitialContents returns a stream, and readAllBytes reads it to its end.
			return getInitialContents().readAllBytes();
		}
	}
}
