/*
 * Exercises PTree through its stream reader, its writer, its XML file reader and its focus step,
 * all on a small three-level tree. The read helper parses a string into a fresh PTree. The tests
 * check three things. Labels and child order must survive a write followed by a read. A failed
 * parse must leave the previous root object in place. setFocus must open the path to the focus and
 * its children while folding the other branches.
 */
package edu.umd.cs.spacetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The tree layer: its file formats and the focus step. */
public class PTreeTest {
	/**
	 * The root Life has two children: Animals, holding Cat then Dog, and Plants, holding Oak. The
	 * tests index children in this order.
	 */
	private static final String TREE = "<node>Life<node>Animals<node>Cat</node><node>Dog</node></node><node>Plants<node>Oak</node></node></node>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a new tree from the string's bytes in the platform default charset, which is harmless
	 * here because every input is ASCII.
	 */
	private static PTree read(String xml) {
		PTree tree = new PTree();
		tree.read(new ByteArrayInputStream(xml.getBytes()));
		return tree;
	}

	@Test
	public void writtenTreeReadsBackTheSame() throws Exception {
		// Writes the parsed tree into a buffer and parses that buffer into a second tree, so every
		// assertion checks what the writer emitted.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		read(TREE).write(out);
		PTreeNode root = read(out.toString()).getRootTreeNode();
		assertEquals("Life", root.getLabel());
		assertEquals(2, root.getTreeNodeChildCount());
		PTreeNode animals = root.getTreeNodeChildAt(0);
		assertEquals("Animals", animals.getLabel());
		assertEquals("Dog", animals.getTreeNodeChildAt(1).getLabel());
		assertEquals("Oak", root.getTreeNodeChildAt(1).getTreeNodeChildAt(0).getLabel());
	}

	@Test
	public void unreadableTreeKeepsTheOldRoot() {
		PTree tree = read(TREE);
		PTreeNode root = tree.getRootTreeNode();
		// The input has no closing tag, so parsing fails; assertSame requires the very same root
		// object to survive, not an equal copy.
		tree.read(new ByteArrayInputStream("<node>broken".getBytes()));
		assertSame(root, tree.getRootTreeNode());
	}

	@Test
	public void xmlFormatLabelsByTheAttributeOrElseByTextOrName() throws Exception {
		File file = tmp.newFile("any.xml");
		FileWriter writer = new FileWriter(file);
		// Each taxon element tests one labelling rule: a name attribute gives Felidae and Felis,
		// text alone gives lion, and with neither the element name genus is used.
		writer.write("<taxon name=\"Felidae\"><taxon name=\"Felis\"/><taxon>lion</taxon><genus/></taxon>");
		writer.close();
		PTree tree = new PTree();
		tree.readXMLTreeFormat(file.getPath(), "name");
		PTreeNode root = tree.getRootTreeNode();
		assertEquals("Felidae", root.getLabel());
		assertEquals("Felis", root.getTreeNodeChildAt(0).getLabel());
		assertEquals("lion", root.getTreeNodeChildAt(1).getLabel());
		assertEquals("genus", root.getTreeNodeChildAt(2).getLabel());
	}

	@Test
	public void focusOpensItsPathAndFoldsTheRest() {
		PTree tree = read(TREE);
		PTreeNode root = tree.getRootTreeNode();
		PTreeNode animals = root.getTreeNodeChildAt(0);
		PTreeNode plants = root.getTreeNodeChildAt(1);
		// Searches for "CAT" to find the node labelled Cat, so this test relies on the match
		// ignoring case.
		PTreeNode cat = root.findFirstMatchInSubtree("CAT");
		tree.setFocus(cat);
		assertSame(cat, tree.getFocus());
		// Focusing Cat keeps both children of Animals. Plants shows no children, and Plants itself
		// stays visible while Oak is hidden.
		assertEquals(2, animals.getNumberOfTreeNodeChildren());
		assertEquals(0, plants.getNumberOfTreeNodeChildren());
		assertTrue(cat.getVisible() && plants.getVisible());
		assertFalse(plants.getTreeNodeChildAt(0).getVisible());

		// Moving the focus to Plants reverses this: Animals folds to zero children, Cat hides and
		// Oak shows.
		tree.setFocus(plants);
		assertEquals(0, animals.getNumberOfTreeNodeChildren());
		assertFalse(cat.getVisible());
		assertTrue(plants.getTreeNodeChildAt(0).getVisible());
		// the focus's children are laid out one level below it
		assertTrue(plants.getTreeNodeChildAt(0).nextYPosition > plants.nextYPosition);
	}
}
