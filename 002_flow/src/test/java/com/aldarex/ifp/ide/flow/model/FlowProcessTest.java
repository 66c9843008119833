/*
 * Checks how FlowProcess.addChild names activities. Each action type has its own counter, which
 * starts at 0, does not reuse the number of a removed activity, and continues past the highest
 * number already loaded from a file. Setting the description property of a new activity also
 * renames it.
 */
package com.aldarex.ifp.ide.flow.model;

import static org.junit.Assert.assertEquals;

import com.aldarex.ifp.ide.flow.TestProject;
import com.aldarex.ifp.ide.flow.base.Constance;

import org.junit.BeforeClass;
import org.junit.Test;

public class FlowProcessTest {

	private static TestProject p;

	@BeforeClass
	public static void setUp() throws Exception {
		p = new TestProject("numberDemo");
	}

	@Test
	public void addChildNumbersEachTypeOnAndNeverReusesANumber() throws Exception {
		FlowProcess flow = new FlowProcess();
		Activity a = p.activity("inputStrAction");
		Activity b = p.activity("inputStrAction");
		Activity c = p.activity("clearFieldValueAction");
		flow.addChild(a);
		flow.addChild(b);
		flow.addChild(c);
		assertEquals("inputStrAction0", a.getActivityBean().getActionName());
		assertEquals("inputStrAction1", b.getActivityBean().getActionName());
		assertEquals("clearFieldValueAction0", c.getActivityBean().getActionName());

		// Removing inputStrAction1 frees its number, yet the next activity of that type still gets
		// 2.
		flow.removeChild(b);
		Activity d = p.activity("inputStrAction");
		flow.addChild(d);
		assertEquals("inputStrAction2", d.getActivityBean().getActionName());
		assertEquals(3, flow.getChildren().size());
	}

	@Test
	public void addChildContinuesAfterTheHighestLoadedNumber() throws Exception {
		// openAccount already holds endAction0 and patchworkStringAction0, so new activities of
		// those types get 1.
		FlowProcess flow = p.load("designSource/bl/openAccount.bl");
		Activity end = p.activity("endAction");
		Activity check = p.activity("patchworkStringAction");
		flow.addChild(end);
		flow.addChild(check);
		assertEquals("endAction1", end.getActivityBean().getActionName());
		assertEquals("patchworkStringAction1", check.getActivityBean().getActionName());
	}

	@Test
	public void editingTheDescriptionRenamesANewActivity() throws Exception {
		Activity print = p.activity("inputStrAction");
		// The constant is spelled PRPPERTIES_DESC, and it is the key of the description property.
		print.setPropertyValue(Constance.PRPPERTIES_DESC, "Greeting");
		assertEquals("Greeting", print.getName());
	}
}
