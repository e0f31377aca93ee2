/*
 * Keeps a JUnit-style XML report file and adds test results to it. The constructor only stores the
 * file, so onStart must run first. If the file is missing, onStart writes a skeleton with a
 * testsuites root, one testsuite, and empty system-out and system-err children; it then parses the
 * file and caches the first testsuite node. The create methods build detached testcase elements in
 * that document, appendTestCase inserts them under the testsuite, and onFinish writes the whole
 * in-memory document back over the file.
 */
package com.mimeren.android.test;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class TestResultXmlEdit {
	private static final String TAG = TestResultXmlEdit.class.getSimpleName();
	private final File mXmlFile;
	/**
	 * mDoc and mTestsuite stay null until onStart runs, and every other public method dereferences
	 * one of them.
	 */
	private Document mDoc;
	private Node mTestsuite;

	public TestResultXmlEdit(File xml) {
		mXmlFile = xml;
	}
	
	public void onStart() throws ParserConfigurationException, SAXException, IOException {
		createXmlIfNotExists();
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
 
		mDoc = docBuilder.parse(mXmlFile);
		// item(0) returns null when the parsed file has no testsuite element, and appendTestCase
		// would then throw.
		mTestsuite = mDoc.getElementsByTagName("testsuite").item(0);
	}
	
	public void onFinish() throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(mDoc);
        StreamResult result = new StreamResult(mXmlFile);
        // Replaces the file's contents with the in-memory tree, so anything appended since onStart
        // exists only in memory until this runs.
        transformer.transform(source, result);		
	}
	
	public void appendTestCase(Element e) {
		Log.d(TAG, "[appendTestCase]");
		Node last = mTestsuite.getLastChild();
		// A repeated result for the same test replaces the last child instead of adding a
		// duplicate, for example a failure reported after a success for the same classname and
		// name. Only the last child is compared, so in a fresh file, whose last child is
		// system-err, the first testcase is appended after it.
		if ((last != null) && isSameElement(last, e)) {
			Log.d(TAG, "replace!!");
			mTestsuite.replaceChild(e, last);
		} else {
			Log.d(TAG, "isSameElement false");
			mTestsuite.appendChild(e);
		}
	}
	
	private boolean isSameElement(Node node, Element e) {
		if (!(node instanceof Element)) {
			Log.d(TAG, "[appendTestCase] is not Element class:" + node.getClass());
			return false;
		} 
		
		Element last = (Element) node;
		if (!"testcase".equals(last.getNodeName())) {
			Log.d(TAG, "last name is not testcase");
			return false;
		}
		
		if (last.getAttribute("classname").equals(e.getAttribute("classname"))
				&& last.getAttribute("name").equals(e.getAttribute("name"))) {
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Elements must be created by mDoc to be insertable into its tree; time is stored exactly as
	 * the given string.
	 */
	public Element createElementTestSuccess(String clsName, String testMethod, String time) {
		Document doc = mDoc;
		Element testcase = doc.createElement("testcase");
		Attr attr = doc.createAttribute("classname");
		attr.setValue(clsName);
		testcase.setAttributeNode(attr);
 
		attr = doc.createAttribute("name");
		attr.setValue(testMethod);
		testcase.setAttributeNode(attr);
 
		attr = doc.createAttribute("time");
		attr.setValue(time);
		testcase.setAttributeNode(attr);		
		
		return testcase;
	}	
	
	public Element createElementTestFailed(String clsName, String testMethod, String message, String type, String stack) {
		Document doc = mDoc;
		// Parent: testcase
		Element testcase = doc.createElement("testcase");
		Attr attr = doc.createAttribute("classname");
		attr.setValue(clsName);
		testcase.setAttributeNode(attr);
 
		attr = doc.createAttribute("name");
		attr.setValue(testMethod);
		testcase.setAttributeNode(attr);
		
		// Failure details go into a nested failure element: message and type as attributes, and
		// the stack trace as its text content.
		Element failure = doc.createElement("failure");
 
		attr = doc.createAttribute("message");
		attr.setValue(message);
		failure.setAttributeNode(attr);
 
		attr = doc.createAttribute("type");
		attr.setValue(type);
		failure.setAttributeNode(attr);
 
		failure.setTextContent(stack);
 
		testcase.appendChild(failure);
		
		return testcase;
	}
	
	/**
	 * Exceptions here are only printed, so onStart goes on to parse and throws there if no file
	 * was written.
	 */
	private void createXmlIfNotExists() {
		if (mXmlFile.exists())
			return;

		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	 
			// root elements
			Document doc = docBuilder.newDocument();

			Element rootElement = doc.createElement("testsuites");
			doc.appendChild(rootElement);
			
			Element testsuite = doc.createElement("testsuite");
			rootElement.appendChild(testsuite);

			Element systemOut = doc.createElement("system-out");
			testsuite.appendChild(systemOut);	
			
			Element systemErr = doc.createElement("system-err");
			testsuite.appendChild(systemErr);
			
			// write the content into xml file
	        TransformerFactory transformerFactory = TransformerFactory.newInstance();
	        Transformer transformer = transformerFactory.newTransformer();
	        DOMSource source = new DOMSource(doc);

            mXmlFile.createNewFile();
            FileUtil.setPermissions(mXmlFile.getAbsolutePath(), 0777);
            
	        StreamResult result = new StreamResult(mXmlFile);
	        transformer.transform(source, result);	
			
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
