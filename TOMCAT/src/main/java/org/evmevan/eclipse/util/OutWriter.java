package org.evmevan.eclipse.util;

import java.io.File;
import java.io.FileWriter;

/**
 * Implementation of an "out writer" which write the content into a file.
 * This custom "out writer" is useful, when we work without console (like here, in plug-ins)
 */
public class OutWriter {

	private static FileWriter writer = null;

	public void writeln(String buffer) {
		this.write(buffer + "\r\n");
	}

	public void write(String buffer) {

		try {
			// Each call reopens the file in append mode and closes it, so nothing stays buffered
			// between calls and any failure is silently dropped.
			OutWriter.writer = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "tomcatforeclipseplugin.txt"), true);
			try {
				OutWriter.writer.write(buffer);
			} finally {
				OutWriter.writer.close();
			}
		} catch (Exception e) {
		}
	}

}
