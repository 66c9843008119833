/*
 * Exercises the flow editor's model commands against the example flow openAccount.bl. The commands
 * cover creating, moving, resizing and deleting activities, creating, reconnecting and deleting
 * transitions, and adding, moving and removing bendpoints; each test checks the change and then
 * its undo. The project is built once for the class. setUp loads the flow again before every test,
 * so each test starts from the five activities start, join, check, sub and end, taken in file
 * order, and changes made by one test do not carry into the next.
 */
package com.aldarex.ifp.ide.flow.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aldarex.ifp.ide.flow.TestProject;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.Activity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.Transition;

import java.util.Arrays;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The editor's model commands on the example flow openAccount.bl. */
public class CommandsTest {

	/**
	 * Static because setUpProject fills it once for the whole class; every test loads its flow
	 * from it.
	 */
	private static TestProject p;
	private FlowProcess flow;
	/**
	 * Picked by position, so every test relies on the order in which openAccount.bl lists its five
	 * activities.
	 */
	private AbstractActivity start, join, check, sub, end;

	@BeforeClass
	public static void setUpProject() throws Exception {
		p = new TestProject("commandDemo");
	}

	@Before
	public void setUp() {
		flow = p.load("designSource/bl/openAccount.bl");
		// The typed zero-length array lets toArray return an AbstractActivity[] in the children
		// list's order: index 0 is start and index 4 is end.
		AbstractActivity[] a = (AbstractActivity[]) flow.getChildren().toArray(new AbstractActivity[0]);
		start = a[0];
		join = a[1];
		check = a[2];
		sub = a[3];
		end = a[4];
	}

	@Test
	public void createPlacesTheActivityAndUndoRemovesIt() throws Exception {
		Activity print = p.activity("inputStrAction");
		// The rectangle gives the location (40, 50) and the size 120 x 60, which the assertions
		// below read back separately.
		AbstractActivityCreateCommand create = new AbstractActivityCreateCommand(print, flow, new Rectangle(40, 50, 120, 60));
		create.execute();
		// The five loaded activities fill indexes 0 to 4, so the created one is appended at index
		// 5.
		assertSame(print, flow.getChildren().get(5));
		assertSame(flow, print.getParent());
		assertEquals(new Point(40, 50), print.getLocation());
		assertEquals(new Dimension(120, 60), print.getSize());
		// Undo drops the count from 6 back to 5, and redo restores 6 without building a new
		// activity.
		create.undo();
		assertEquals(5, flow.getChildren().size());
		create.redo();
		assertEquals(6, flow.getChildren().size());

		Activity other = p.activity("inputStrAction");
		// Width and height of -1 mean no size was given; as asserted, the command then falls back
		// to a default size of 85 x 40.
		new AbstractActivityCreateCommand(other, flow, new Rectangle(1, 2, -1, -1)).execute();
		assertEquals(new Dimension(85, 40), other.getSize());
	}

	@Test
	public void moveAndResizeUndoRestoresTheBounds() {
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		AbstractActivitySetConstraintCommand set = new AbstractActivitySetConstraintCommand(join, move, new Rectangle(7, 8, 90, 45));
		assertTrue(set.canExecute());
		set.execute();
		assertEquals(new Rectangle(7, 8, 90, 45), new Rectangle(join.getLocation(), join.getSize()));
		set.undo();
		// Undo returns join to the bounds stored in the file: location (300, 110) and size 110 x
		// 40.
		assertEquals(new Rectangle(300, 110, 110, 40), new Rectangle(join.getLocation(), join.getSize()));
		assertFalse(new AbstractActivitySetConstraintCommand(join, new ChangeBoundsRequest(RequestConstants.REQ_ADD), new Rectangle()).canExecute());
	}

	@Test
	public void deleteDetachesTheTransitionsAndUndoBringsThemBack() {
		// in runs from start to join, and out runs from join to check, check's only incoming
		// transition.
		Transition in = start.getSourceTransitions().get(0);
		Transition out = join.getSourceTransitions().get(0);
		AbstractActivityDeleteCommand delete = new AbstractActivityDeleteCommand(flow, join);
		delete.execute();
		// Deleting the activity also removes its transitions from the far ends, so both start's
		// outgoing list and check's incoming list become empty.
		assertFalse(flow.getChildren().contains(join));
		assertTrue(start.getSourceTransitions().isEmpty());
		assertTrue(check.getTargetTransitions().isEmpty());
		delete.undo();
		assertTrue(flow.getChildren().contains(join));
		// Undo puts each transition back in the same lists and reattaches out to join as its
		// source.
		assertEquals(Arrays.asList(in), start.getSourceTransitions());
		assertEquals(Arrays.asList(out), check.getTargetTransitions());
		assertSame(join, out.getSource());

		// The sub-flow activity owns the entry "subFlow0" in the current flow's child map;
		// deleting it removes the entry, and undo puts back the very same object.
		Object subFlow = flow.getCurrentFlow().getChildMap().get("subFlow0");
		AbstractActivityDeleteCommand deleteSub = new AbstractActivityDeleteCommand(flow, sub);
		deleteSub.execute();
		assertFalse(flow.getCurrentFlow().getChildMap().containsKey("subFlow0"));
		deleteSub.undo();
		assertSame(subFlow, flow.getCurrentFlow().getChildMap().get("subFlow0"));
		// Undo also reconnects check's first outgoing transition to sub.
		assertSame(sub, check.getSourceTransitions().get(0).getTarget());

		// The start activity cannot be deleted: it stays among the children, and the command
		// reports nothing to undo.
		AbstractActivityDeleteCommand deleteStart = new AbstractActivityDeleteCommand(flow, start);
		deleteStart.execute();
		assertTrue(flow.getChildren().contains(start));
		assertFalse(deleteStart.canUndo());
	}

	@Test
	public void transitionsAreCreatedOnceDeletedAndReconnected() {
		// join already leads to check, so a second transition between the same pair is refused; a
		// fresh command is then built for the pair join to end.
		TransitionCreateCommand create = new TransitionCreateCommand(join);
		create.setTarget(check);
		assertFalse(create.canExecute());
		create = new TransitionCreateCommand(join);
		create.setTarget(end);
		assertTrue(create.canExecute());
		create.execute();
		// The new transition is appended after join's existing one, at index 1. Its name is the
		// source's action name, patchworkStringAction0, plus ".transition1", and its level is also
		// 1.
		Transition added = join.getSourceTransitions().get(1);
		assertEquals("patchworkStringAction0.transition1", added.getName());
		assertEquals(1, added.getLevel());
		assertTrue(end.getTargetTransitions().contains(added));
		// Undo removes the transition from both join's outgoing list and end's incoming list.
		create.undo();
		assertEquals(1, join.getSourceTransitions().size());
		assertFalse(end.getTargetTransitions().contains(added));

		// reconnecting the target of the first of two outgoing transitions keeps its place
		Transition first = check.getSourceTransitions().get(0);
		// first is check's transition to sub. Moving its target to join must keep it at index 0 of
		// check's outgoing list, because the order of that list is saved.
		TransitionReconnectTargetCommand retarget = new TransitionReconnectTargetCommand(first, join);
		// Retargeting to end is refused because check's second transition already leads to end,
		// the same duplicate rule as above.
		assertFalse(new TransitionReconnectTargetCommand(first, end).canExecute());
		retarget.execute();
		assertSame(join, first.getTarget());
		assertSame(first, check.getSourceTransitions().get(0));
		assertFalse(sub.getTargetTransitions().contains(first));
		retarget.undo();
		assertSame(sub, first.getTarget());
		assertTrue(sub.getTargetTransitions().contains(first));

		// Moving the source takes the transition out of check's list, and undo puts it back at
		// index 0 rather than at the end.
		TransitionReconnectSourceCommand resource = new TransitionReconnectSourceCommand(first, join);
		resource.execute();
		assertSame(join, first.getSource());
		assertFalse(check.getSourceTransitions().contains(first));
		resource.undo();
		assertSame(check, first.getSource());
		assertSame(first, check.getSourceTransitions().get(0));

		// Deleting detaches both ends, and undo restores first at its old index 0 in check's list.
		TransitionDeleteCommand delete = new TransitionDeleteCommand(first);
		delete.execute();
		assertFalse(check.getSourceTransitions().contains(first));
		assertFalse(sub.getTargetTransitions().contains(first));
		delete.undo();
		assertSame(first, check.getSourceTransitions().get(0));
		assertTrue(sub.getTargetTransitions().contains(first));
	}

	@Test
	public void bendpointsAreAddedMovedAndRemovedWithUndo() {
		// check's second outgoing transition is loaded with two bendpoints, (460, 210) and (460,
		// 320).
		Transition t = check.getSourceTransitions().get(1);
		CreateBendpointCommand create = new CreateBendpointCommand();
		create.setTran(t);
		// Index 1 inserts the new point between the two existing ones, giving three points.
		create.setIndex(1);
		create.setPoint(new Point(470, 260));
		create.execute();
		assertEquals(Arrays.asList(new Point(460, 210), new Point(470, 260), new Point(460, 320)), t.getBendPoints());

		MoveBendpointCommand move = new MoveBendpointCommand();
		move.setTran(t);
		// The move replaces point 0 in place, and undo restores (460, 210).
		move.setIndex(0);
		move.setPoint(new Point(1, 2));
		move.execute();
		assertEquals(new Point(1, 2), t.getBendPoints().get(0));
		move.undo();
		assertEquals(new Point(460, 210), t.getBendPoints().get(0));

		DeleteBendpointCommand delete = new DeleteBendpointCommand();
		delete.setTran(t);
		// Index 2 is the last point, (460, 320); deleting it leaves two points, and undo reinserts
		// it at index 2.
		delete.setIndex(2);
		delete.execute();
		assertEquals(2, t.getBendPoints().size());
		delete.undo();
		assertEquals(new Point(460, 320), t.getBendPoints().get(2));
		// Undoing the first command last removes the inserted middle point and restores the
		// original two points.
		create.undo();
		assertEquals(Arrays.asList(new Point(460, 210), new Point(460, 320)), t.getBendPoints());
	}
}
