package com.mimeren.android.test;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not a test: records one passed and one failed case in the result file named by
 * -Dresults (target/results.xml by default). Run it with
 * mvn -q test -Dtest=RecordResultsExample -Dresults=/path/results.xml
 */
@RunWith(RobolectricTestRunner.class)
public class RecordResultsExample {
	@Test
	public void recordResults() throws Exception {
		File xml = new File(System.getProperty("results", "target/results.xml")).getAbsoluteFile();
		TestResultXmlEdit edit = new TestResultXmlEdit(xml);
		edit.onStart();
		edit.appendTestCase(edit.createElementTestSuccess("com.example.LoginTest", "testLogin", "0.25"));
		edit.appendTestCase(edit.createElementTestFailed("com.example.LoginTest", "testLogout",
				"expected:<true> but was:<false>", "junit.framework.AssertionFailedError",
				"junit.framework.AssertionFailedError: expected:<true> but was:<false>\n\tat com.example.LoginTest.testLogout(LoginTest.java:42)"));
		edit.onFinish();
		System.out.println("Results written to " + xml);
	}
}
