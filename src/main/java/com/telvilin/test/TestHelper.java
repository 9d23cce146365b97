/*
 * Empties a StringWriter in place by deleting its whole buffer.
 */
package com.telvilin.test;

import java.io.StringWriter;

public class TestHelper {

	public static void reset (StringWriter string) {
        StringBuffer buffer = string.getBuffer();
        buffer.delete(0, buffer.length());
	}
	
}
