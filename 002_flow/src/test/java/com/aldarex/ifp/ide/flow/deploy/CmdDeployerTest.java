/*
 * Runs the command-line deployer's main with the workspace path and the project name, then
 * inspects what it wrote. Each flow under designSource is exported as XML under
 * WebContent/WEB-INF/conf/bl, and other files such as the Spring action file are copied as they
 * are. A flow with malformed XML makes the run throw, and no output is written for it.
 */
package com.aldarex.ifp.ide.flow.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.aldarex.ifp.ide.flow.TestProject;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

public class CmdDeployerTest {

	@Test
	public void deploysEveryFlowAndCopiesTheOtherFiles() throws Exception {
		TestProject p = new TestProject("deployDemo");
		// An output file with no source flow behind it, planted to show that the target folder is
		// emptied before the deploy.
		p.write("WebContent/WEB-INF/conf/bl/removed.xml", "<old/>");
		// A design file under designSource/common, used to check that nothing is copied to
		// WEB-INF/common.
		p.write("designSource/common/draft.bl", "<bl/>");

		CmdDeployer.main(new String[] { p.workspace.getPath(), p.name });

		Document main = DocumentHelper.parseText(p.read("WebContent/WEB-INF/conf/bl/openAccount.xml"));
		assertEquals("openAccount", main.getRootElement().attributeValue("id"));
		// The exported flow holds all five actions of openAccount and its sub-flow, whose id is
		// subFlow0.
		assertEquals(5, main.getRootElement().element("flow").elements("action").size());
		assertEquals("subFlow0", main.getRootElement().element("subFlow").attributeValue("id"));

		Document common = DocumentHelper.parseText(p.read("WebContent/WEB-INF/conf/bl/common/joinName.xml"));
		// A flow taken from a common folder gets its id prefixed with "common." and is marked
		// common="true".
		assertEquals("common.joinName", common.getRootElement().attributeValue("id"));
		assertEquals("true", common.getRootElement().attributeValue("common"));

		assertTrue(p.file("WebContent/WEB-INF/conf/bl/greet.xml").isFile());
		assertEquals(p.read("designSource/spring/ifp-actions.xml"), p.read("WebContent/WEB-INF/spring/ifp-actions.xml"));
		// the target folder is cleared before it is deployed again, and designSource/common is skipped
		assertFalse(p.file("WebContent/WEB-INF/conf/bl/removed.xml").exists());
		assertFalse(p.file("WebContent/WEB-INF/common").exists());
	}

	@Test
	public void aBrokenFlowIsNotExportedAndFailsTheRun() throws Exception {
		TestProject p = new TestProject("deployBroken");
		// Unclosed XML, so the flow cannot be parsed.
		p.write("designSource/bl/broken.bl", "<bl><flow>");

		// The failure escapes main as an IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> CmdDeployer.main(new String[] { p.workspace.getPath(), p.name }));

		assertFalse(p.file("WebContent/WEB-INF/conf/bl/broken.xml").exists());
	}
}
