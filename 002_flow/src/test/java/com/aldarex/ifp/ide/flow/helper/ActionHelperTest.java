package com.aldarex.ifp.ide.flow.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldarex.ifp.ide.flow.TestProject;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ActionHelperTest {

	private static TestProject p;

	@BeforeClass
	public static void setUp() throws Exception {
		p = new TestProject("actionDemo");
		p.write("config/actionSet/extra.xml", "<root><actionSet><set id=\"blMore\" name=\"More\">"
				+ "<action id=\"pick\" name=\"Pick\" referId=\"pickBean\">"
				+ "<property id=\"mode\" name=\"Mode\" defaultValue=\"2\" isNeed=\"TRUE\" valueList=\"1=Yes;2=No;;x;a=b=c\"/>"
				+ "<property name=\"no id\"/>"
				+ "<property id=\"name\" name=\"Name\" isNeed=\"true\" editorClass=\"some.Editor\" desc=\"d\"/>"
				+ "</action>"
				+ "<action name=\"no id\"/><action id=\"noName\"/>"
				+ "</set></actionSet></root>");
	}

	private static List<String> ids(List<ActivitySetBean> sets) {
		List<String> ids = new ArrayList<String>();
		for (ActivitySetBean set : sets) {
			ids.add(set.getId());
		}
		return ids;
	}

	@Test
	public void keepsTheSetsOfTheTypeAndTheSharedOnesButNotTheOtherTypes() {
		List<String> bl = ids(ActionHelper.checkAndGet(p.name, "bl"));
		assertTrue(bl.containsAll(Arrays.asList("blFlow", "stringActions", "blMore")));
		assertFalse(bl.contains("clControl"));

		List<String> cl = ids(ActionHelper.checkAndGet(p.name, "cl"));
		assertTrue(cl.containsAll(Arrays.asList("clControl", "stringActions")));
		assertFalse(cl.contains("blFlow"));
		assertFalse(cl.contains("blMore"));
		assertEquals(bl.size(), ActionHelper.checkAndGet(p.name, "bl").size());
	}

	@Test
	public void parsesActionsAndTheirProperties() {
		ActivitySetBean more = null;
		for (ActivitySetBean set : ActionHelper.checkAndGet(p.name, "bl")) {
			if (set.getId().equals("blMore")) {
				more = set;
			}
		}
		Map<String, ActivityBean> actions = more.getActivityBeanMap();
		assertEquals(Arrays.asList("pick"), new ArrayList<String>(actions.keySet()));
		ActivityBean pick = actions.get("pick");
		assertEquals("pickBean", pick.getReferId());
		assertEquals(Arrays.asList("actionName", "actionDesc", "mode", "name"),
				new ArrayList<String>(pick.getPropertiesMap().keySet()));
		assertEquals("Pick", pick.getPropertiesMap().get("actionDesc").getValue());

		PropertyBean mode = pick.getPropertiesMap().get("mode");
		assertEquals("2", mode.getValue());
		assertFalse(mode.isNeed());
		assertEquals(2, mode.getValueList().size());
		assertEquals("Yes", mode.getValueList().get(0)[1]);
		assertEquals("2", mode.getValueList().get(1)[0]);

		PropertyBean name = pick.getPropertiesMap().get("name");
		assertTrue(name.isNeed());
		assertEquals("some.Editor", name.getEditorClass());
		assertEquals("", name.getValue());
		assertNull(name.getValueList());
	}
}
