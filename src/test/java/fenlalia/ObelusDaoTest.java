/*
 * Checks the in-memory store, using a fresh instance for each test. The tests cover the id format
 * and sequence, case-insensitive searches and the '*' listing, updates that replace the stored
 * instance in place, deletes, the child lookup of diagram nodes, and arcs. Every update here is
 * made with a clone, so the assertions also show whether the store returns the clone or the
 * earlier instance.
 */
package fenlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ObelusDaoTest {

	protected ObelusDao dao;

	@Before
	public void emptyStore() {
		// A new store for every test, registered with ObelusUtilities so code that reaches the
		// store through it sees this one, and no state is carried from one test to the next.
		dao = new ObelusDao();
		ObelusUtilities.setDao(dao);
	}

	@Test
	public void idsFollowOneAnotherAndADiagramSharesItsRootId() {
		ONode node = dao.newONode();
		Diagram diagram = dao.newDiagram();
		// Ids are M followed by five digits and come from one counter shared by nodes and
		// diagrams: if the node takes M00007, the next diagram gets M00008.
		assertTrue(node.getOId().matches("M\\d{5}"));
		assertEquals(Integer.parseInt(node.getOId().substring(1)) + 1,
				Integer.parseInt(diagram.getOId().substring(1)));
		assertEquals("new Diagram", diagram.getName());
		// A diagram's root DNode carries the diagram's own id and is named with it.
		assertSame(dao.getDNode(diagram.getOId()), diagram.getRoot());
		assertEquals(diagram.getOId(), diagram.getRoot().getName());
	}

	@Test
	public void searchesIgnoreCaseAndStarListsAllInOrder() {
		Diagram zoo = dao.newDiagram();
		zoo.setName("City Zoo");
		Diagram farm = dao.newDiagram();
		// The second argument receives the hits, and the returned list must equal the expected
		// one. The search matches on name ('zOO' finds 'City Zoo') and on id, ignoring case.
		assertEquals(Arrays.asList(zoo), dao.searchDiagram("zOO", new ArrayList<Object>()));
		assertEquals(Arrays.asList(farm), dao.searchDiagram(farm.getOId().toLowerCase(), new ArrayList<Object>()));
		assertEquals(Arrays.asList(zoo, farm), dao.searchDiagram("*", new ArrayList<Object>()));

		ONode a = dao.newONode();
		a.setContent("Has WHISKERS");
		ONode b = dao.newONode();
		b.setName("Whiskers");
		// Content counts as well as name: a matches by content and b by name, and both come back
		// in creation order.
		assertEquals(Arrays.asList(a, b), dao.searchONode("whiskers", new ArrayList<Object>()));
		assertEquals(Arrays.asList(a, b), dao.searchONode("*", new ArrayList<Object>()));
		assertEquals(0, dao.searchONode("none", new ArrayList<Object>()).size());
	}

	@Test
	public void updatesKeepTheListPositionAndDeletesRemoveFromListAndMap() {
		ONode first = dao.newONode();
		ONode second = dao.newONode();
		// Updating with a clone replaces the stored instance: the listing keeps it in first place,
		// and getONode returns the clone itself.
		ONode replaced = first.clone();
		replaced.setName("renamed");
		dao.updateONode(replaced);
		assertEquals(Arrays.asList(replaced, second), dao.searchONode("*", new ArrayList<Object>()));
		assertSame(replaced, dao.getONode(first.getOId()));
		dao.deleteONode(replaced);
		assertNull(dao.getONode(first.getOId()));
		assertEquals(Arrays.asList(second), dao.searchONode("*", new ArrayList<Object>()));
		// Deleting a clone that was never stored still removes the stored object with the same id,
		// so deletion goes by id and not by instance.
		ONode unsaved = second.clone();
		unsaved.setName("unsaved");
		dao.deleteONode(unsaved);
		assertEquals(0, dao.searchONode("*", new ArrayList<Object>()).size());

		Diagram d1 = dao.newDiagram();
		Diagram d2 = dao.newDiagram();
		Diagram renamed = d1.clone();
		renamed.setName("renamed");
		dao.updateDiagram(renamed);
		assertEquals(Arrays.asList(renamed, d2), dao.searchDiagram("*", new ArrayList<Object>()));
		dao.deleteDiagram(renamed);
		assertNull(dao.getDiagram(d1.getOId()));
		assertEquals(Arrays.asList(d2), dao.searchDiagram("*", new ArrayList<Object>()));
		Diagram unsavedDiagram = d2.clone();
		unsavedDiagram.setName("unsaved");
		dao.deleteDiagram(unsavedDiagram);
		assertEquals(0, dao.searchDiagram("*", new ArrayList<Object>()).size());
	}

	@Test
	public void diagramNodesHoldTheirChildrenAsStored() {
		DNode root = dao.newDiagram().getRoot();
		DNode child = dao.newDNode(root);
		// A new DNode records its parent by id.
		assertEquals(root.getOId(), child.getParentId());
		DNode renamed = child.clone();
		renamed.setName("renamed");
		dao.updateDNode(renamed);
		assertSame(renamed, dao.getDNode(root.getOId()).getChildAtIndex(0));
		List<Object> children = new ArrayList<Object>();
		root.getChildren(children);
		assertEquals(Arrays.asList(renamed), children);

		dao.deleteDNode(renamed);
		assertNull(dao.getDNode(child.getOId()));
		// Past the last child, getChildAtIndex returns null rather than throwing.
		assertNull(root.getChildAtIndex(0));
	}

	@Test
	public void arcsAreStoredUpdatedAndDeleted() {
		ONode source = dao.newONode();
		ONode target = dao.newONode();
		OArc arc = dao.newOArc(source, null, null);
		OArc edited = arc.clone();
		edited.setArcType("is-a");
		edited.setNodeTarget(target);
		dao.updateOArc(edited);
		assertSame(target, dao.getOArc(arc.getOId()).getNodeTarget());
		// An arc prints as its type in brackets, then the source id, an arrow and the target id.
		assertEquals("(is-a)" + source.getOId() + "->" + target.getOId(), dao.getOArc(arc.getOId()).toString());
		dao.deleteOArc(edited);
		assertNull(dao.getOArc(arc.getOId()));
	}
}
