/*
 * Checks how ActionHelper gathers a project's action sets for a type such as "bl" or "cl". It
 * reads XML files under config/actionSet and, per the partFilePath setting, entries inside
 * ifp*.jar files under WEB-INF/lib. It keeps the sets of the requested type plus shared ones,
 * merges a set that spans files, parses each action's properties, and reloads a project when its
 * resource listener is told of a change. setUp writes the extra files and the jar once and puts
 * the setting into Activator's private map through reflection. After that, every test reads the
 * same project.
 */
package com.aldarex.ifp.ide.flow.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.TestProject;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.junit.BeforeClass;
import org.junit.Test;

public class ActionHelperTest {

	private static TestProject p;

	@BeforeClass
	public static void setUp() throws Exception {
		p = new TestProject("action_demo");
		// Besides the valid action pick, the file holds a property without an id and two actions
		// lacking an id or a name, which the parser must drop. The valueList mixes well-formed
		// pairs with an empty item, an item without "=" and one with two "=".
		p.write("config/actionSet/extra.xml", "<root><actionSet><set id=\"blMore\" name=\"More\">"
				+ "<action id=\"pick\" name=\"Pick\" referId=\"pickBean\">"
				+ "<property id=\"mode\" name=\"Mode\" defaultValue=\"2\" isNeed=\"TRUE\" valueList=\"1=Yes;2=No;;x;a=b=c\"/>"
				+ "<property name=\"no id\"/>"
				+ "<property id=\"name\" name=\"Name\" isNeed=\"true\" editorClass=\"some.Editor\" desc=\"d\"/>"
				+ "</action>"
				+ "<action name=\"no id\"/><action id=\"noName\"/>"
				+ "</set></actionSet></root>");
		// The same set id, blTwice, appears in two files, each file holding a different action.
		p.write("config/actionSet/twiceA.xml", "<actionSet><set id=\"blTwice\" name=\"Twice\"><action id=\"a\" name=\"A\"/></set></actionSet>");
		p.write("config/actionSet/twiceB.xml", "<actionSet><set id=\"blTwice\" name=\"Twice\"><action id=\"b\" name=\"B\"/></set></actionSet>");
		// sets also come from the ifp*.jar files under lib_home; this entry's tags span lines
		setting("partFilePath", "/config/actionSet#jar:conf/action");
		p.file("WebContent/WEB-INF/lib").mkdirs();
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(p.file("WebContent/WEB-INF/lib/ifp-demo.jar")))) {
			jar.putNextEntry(new ZipEntry("conf/action/sets.xml"));
			// The newlines fall inside a tag and inside an attribute value. XML attribute
			// normalization turns the latter into a space, which gives "Two lines".
			jar.write("<actionSet><set id=\"blJar\"\nname=\"Jar\"><action id=\"j\"\nname=\"Two\nlines\"/></set></actionSet>".getBytes("UTF-8"));
		}
	}

	@SuppressWarnings("unchecked")
	private static void setting(String key, String value) throws Exception {
		// settingMap is private, so it is opened through reflection. The write goes into the map
		// held by Activator.plugin, which must already be set.
		Field settings = Activator.class.getDeclaredField("settingMap");
		settings.setAccessible(true);
		((Map<String, String>) settings.get(Activator.plugin)).put(key, value);
	}

	/**
	 * Keeps the sets' order, so the assertions can search the result by id.
	 */
	private static List<String> ids(List<ActivitySetBean> sets) {
		List<String> ids = new ArrayList<String>();
		for (ActivitySetBean set : sets) {
			ids.add(set.getId());
		}
		return ids;
	}

	/** A workspace change that touches every file of the project. */
	private static IResourceChangeEvent changeOf(String project) {
		ClassLoader loader = ActionHelperTest.class.getClassLoader();
		IResourceDelta delta = (IResourceDelta) Proxy.newProxyInstance(loader, new Class<?>[] { IResourceDelta.class },
				(proxy, method, args) -> args[0].toString().startsWith(project + "/") ? proxy : null);
		return (IResourceChangeEvent) Proxy.newProxyInstance(loader, new Class<?>[] { IResourceChangeEvent.class },
				(proxy, method, args) -> delta);
	}

	@Test
	public void keepsTheSetsOfTheTypeAndTheSharedOnesButNotTheOtherTypes() {
		// The "bl" list holds the bl sets and the shared stringActions set but leaves out the cl
		// set clControl; "cl" is the mirror case.
		List<String> bl = ids(ActionHelper.checkAndGet(p.name, "bl"));
		assertTrue(bl.containsAll(Arrays.asList("blFlow", "stringActions", "blMore")));
		assertFalse(bl.contains("clControl"));

		List<String> cl = ids(ActionHelper.checkAndGet(p.name, "cl"));
		assertTrue(cl.containsAll(Arrays.asList("clControl", "stringActions")));
		assertFalse(cl.contains("blFlow"));
		assertFalse(cl.contains("blMore"));
		// A second call yields the same count, so repeated lookups do not add the sets again.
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
		// Only pick remains, because the actions missing an id or a name are dropped.
		assertEquals(Arrays.asList("pick"), new ArrayList<String>(actions.keySet()));
		ActivityBean pick = actions.get("pick");
		assertEquals("pickBean", pick.getReferId());
		// actionName and actionDesc always come first, followed by the declared properties in file
		// order; the property without an id is skipped.
		assertEquals(Arrays.asList("actionName", "actionDesc", "mode", "name"),
				new ArrayList<String>(pick.getPropertiesMap().keySet()));
		// actionDesc starts as the action's name, "Pick".
		assertEquals("Pick", pick.getPropertiesMap().get("actionDesc").getValue());

		PropertyBean mode = pick.getPropertiesMap().get("mode");
		// The defaultValue becomes the initial value.
		assertEquals("2", mode.getValue());
		// isNeed matches only the lowercase "true"; "TRUE" reads as false.
		assertFalse(mode.isNeed());
		// Of "1=Yes;2=No;;x;a=b=c" only the two well-formed pairs survive. Each pair is split into
		// a key at [0] and a label at [1], so entry 0 is {"1", "Yes"} and entry 1 is {"2", "No"}.
		assertEquals(2, mode.getValueList().size());
		assertEquals("Yes", mode.getValueList().get(0)[1]);
		assertEquals("2", mode.getValueList().get(1)[0]);

		PropertyBean name = pick.getPropertiesMap().get("name");
		assertTrue(name.isNeed());
		assertEquals("some.Editor", name.getEditorClass());
		// With no defaultValue the value is the empty string, and with no valueList the list is
		// null.
		assertEquals("", name.getValue());
		assertNull(name.getValueList());
	}

	@Test
	public void aSetInTwoFilesIsListedOnceWithTheActionsOfBoth() {
		List<ActivitySetBean> twice = new ArrayList<ActivitySetBean>();
		for (ActivitySetBean set : ActionHelper.checkAndGet(p.name, "bl")) {
			if (set.getId().equals("blTwice")) {
				twice.add(set);
			}
		}
		// blTwice appears once in the list, and its action map holds the actions of both files.
		assertEquals(1, twice.size());
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), twice.get(0).getActivityBeanMap().keySet());
	}

	@Test
	public void readsAJarEntryWhoseTagsSpanLines() {
		ActivitySetBean jar = null;
		for (ActivitySetBean set : ActionHelper.checkAndGet(p.name, "bl")) {
			if (set.getId().equals("blJar")) {
				jar = set;
			}
		}
		assertEquals("Jar", jar.getName());
		assertEquals("Two lines", jar.getActivityBeanMap().get("j").getName());
	}

	@Test
	public void aChangedFileReloadsItsProjectThoughTheNameHoldsAnUnderscore() throws Exception {
		// The first call loads and caches the project before later.xml exists. The listener is a
		// private static field, fetched by reflection and called directly with the fake event. The
		// project name holds an underscore, and the delta proxy still matches "action_demo/".
		// getActionList then has to return the reloaded sets, including blLater.
		ActionHelper.checkAndGet(p.name, "bl");
		p.write("config/actionSet/later.xml", "<actionSet><set id=\"blLater\" name=\"Later\"/></actionSet>");
		Field listener = ActionHelper.class.getDeclaredField("resourceChangeListener");
		listener.setAccessible(true);
		((IResourceChangeListener) listener.get(null)).resourceChanged(changeOf(p.name));
		assertTrue(ids(ActionHelper.getActionList(p.name, "bl")).contains("blLater"));
	}
}
