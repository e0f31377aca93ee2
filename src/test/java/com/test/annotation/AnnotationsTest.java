/*
 * Checks through reflection that ClassOrder, TestClass and the three size annotations are readable
 * on a class at run time, and the size annotations on a method too. isAnnotationPresent finds only
 * annotations retained at run time.
 */
package com.test.annotation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class AnnotationsTest {
	/**
	 * The unsorted order 3, 1 shows that value() returns the array as declared.
	 */
	@ClassOrder({3, 1})
	@TestClass("login")
	@LargeTest
	@SmallTest
	@MediumTest
	static class Tagged {
		// The method is public because getMethod finds only public members.
		@SmallTest
		@MediumTest
		public void testSomething() {
		}
	}

	@Test
	public void annotationsAreReadByReflection() throws Exception {
		assertArrayEquals(new int[] {3, 1}, Tagged.class.getAnnotation(ClassOrder.class).value());
		assertEquals("login", Tagged.class.getAnnotation(TestClass.class).value());
		assertTrue(Tagged.class.isAnnotationPresent(LargeTest.class));
		assertTrue(Tagged.class.isAnnotationPresent(SmallTest.class));
		assertTrue(Tagged.class.isAnnotationPresent(MediumTest.class));
		Method method = Tagged.class.getMethod("testSomething");
		assertTrue(method.isAnnotationPresent(SmallTest.class));
		assertTrue(method.isAnnotationPresent(MediumTest.class));
	}
}
