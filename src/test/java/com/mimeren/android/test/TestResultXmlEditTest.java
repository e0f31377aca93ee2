/*
 * Tests TestResultXmlEdit against a results file in a temporary folder. Each case calls start,
 * which optionally seeds the file and then calls onStart. It then appends entries built by the
 * edit's own factory methods, calls onFinish, and re-parses the file from disk to check the
 * testsuites, testsuite and testcase tree. The fields mXml and mEdit are shared and set only by
 * start, so start must run before any append, finish or read.
 */
package com.mimeren.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class TestResultXmlEditTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private File mXml;
	private TestResultXmlEdit mEdit;

	/** Starts on a result file holding the given content, or on a missing one for null. */
	private void start(String content) throws Exception {
		// The name is fixed so that read and finishWithOneTestCase parse the same file the edit
		// writes.
		mXml = new File(mFolder.getRoot(), "results.xml");
		// Null skips the write, so onStart meets a file that does not exist yet.
		if (content != null) {
			Files.write(mXml.toPath(), content.getBytes(StandardCharsets.UTF_8));
		}
		mEdit = new TestResultXmlEdit(mXml);
		mEdit.onStart();
	}

	/**
	 * Parses the file afresh on every call, so it sees only what has reached disk, never the
	 * edit's unsaved state.
	 */
	private NodeList read(String tag) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mXml);
		return doc.getElementsByTagName(tag);
	}

	/**
	 * Calls onFinish first because assertions only see written content, then requires exactly one
	 * testcase and returns it.
	 */
	private Element finishWithOneTestCase() throws Exception {
		mEdit.onFinish();
		NodeList cases = read("testcase");
		assertEquals(1, cases.getLength());
		return (Element) cases.item(0);
	}

	@Test
	public void startsNewFileWithEmptySuiteAndMode0777() throws Exception {
		start(null);

		// PosixFilePermissions.toString renders the nine mode bits, so mode 0777 reads rwxrwxrwx.
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(mXml.toPath())));
		Element suite = (Element) read("testsuite").item(0);
		assertEquals("testsuites", suite.getParentNode().getNodeName());
		// Exactly two children means no whitespace text nodes and no testcase yet, only system-out
		// followed by system-err.
		assertEquals(2, suite.getChildNodes().getLength());
		assertEquals("system-out", suite.getFirstChild().getNodeName());
		assertEquals("system-err", suite.getLastChild().getNodeName());
	}

	@Test
	public void appendsOnlyToFirstSuiteOfExistingFile() throws Exception {
		start("<testsuites><testsuite name=\"a\"/><testsuite name=\"b\"/></testsuites>");
		mEdit.appendTestCase(mEdit.createElementTestSuccess("pkg.ATest", "testA", "1.0"));

		assertEquals("a", ((Element) finishWithOneTestCase().getParentNode()).getAttribute("name"));
		// The second suite, named b, must stay without children.
		assertEquals(0, read("testsuite").item(1).getChildNodes().getLength());
	}

	@Test
	public void recordsPassedTest() throws Exception {
		start(null);
		mEdit.appendTestCase(mEdit.createElementTestSuccess("pkg.ATest", "testA", "0.5"));

		Element testcase = finishWithOneTestCase();
		assertEquals("pkg.ATest", testcase.getAttribute("classname"));
		assertEquals("testA", testcase.getAttribute("name"));
		assertEquals("0.5", testcase.getAttribute("time"));
	}

	@Test
	public void recordsFailedTestWithoutTime() throws Exception {
		start(null);
		mEdit.appendTestCase(mEdit.createElementTestFailed("pkg.ATest", "testA", "boom", "java.lang.AssertionError", "at pkg.ATest.testA"));

		Element testcase = finishWithOneTestCase();
		assertEquals("testA", testcase.getAttribute("name"));
		// A failed entry carries no time attribute, unlike a passed one.
		assertFalse(testcase.hasAttribute("time"));
		Element failure = (Element) testcase.getElementsByTagName("failure").item(0);
		assertEquals("boom", failure.getAttribute("message"));
		assertEquals("java.lang.AssertionError", failure.getAttribute("type"));
		assertEquals("at pkg.ATest.testA", failure.getTextContent());
	}

	/**
	 * Traced: A failed, then A 0.1 replaces it because it matches the last entry. B 0.2 is
	 * appended. A 0.3 is appended because the last entry is now B. That leaves three cases, the
	 * first at 0.1, and no failure.
	 */
	@Test
	public void replacesOnlyLastEntryOfSameTest() throws Exception {
		start(null);
		mEdit.appendTestCase(mEdit.createElementTestFailed("pkg.ATest", "testA", "boom", "Error", "stack"));
		mEdit.appendTestCase(mEdit.createElementTestSuccess("pkg.ATest", "testA", "0.1"));
		mEdit.appendTestCase(mEdit.createElementTestSuccess("pkg.BTest", "testA", "0.2"));
		mEdit.appendTestCase(mEdit.createElementTestSuccess("pkg.ATest", "testA", "0.3"));
		mEdit.onFinish();

		NodeList cases = read("testcase");
		assertEquals(3, cases.getLength());
		assertEquals("0.1", ((Element) cases.item(0)).getAttribute("time"));
		assertEquals(0, read("failure").getLength());
	}

	@Test
	public void writesNothingBeforeOnFinish() throws Exception {
		start("<testsuites><testsuite/></testsuites>");
		mEdit.appendTestCase(mEdit.createElementTestSuccess("pkg.ATest", "testA", "0.5"));
		// Before onFinish the file on disk still has no testcase, even after an append.
		assertEquals(0, read("testcase").getLength());

		finishWithOneTestCase();
	}

	@Test
	public void onStartThrowsWhenFolderIsMissing() {
		TestResultXmlEdit edit = new TestResultXmlEdit(new File(mFolder.getRoot(), "missing/results.xml"));
		// A parent folder that does not exist makes onStart throw IOException, and the method
		// reference serves as assertThrows' ThrowingRunnable.
		assertThrows(IOException.class, edit::onStart);
	}
}
