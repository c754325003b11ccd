package org.evmevan.eclipse.util;

import java.io.File;

/**
 * File helpers for the plug-in.
 */
public class Files {

	/**
	 * Copy recursivly every file of a source directory into a destination directory by keeping
	 * the same directory structure
	 * @param fromDir source directory
	 * @param destDir destination directory
	 * @return true if the copy succeeded
	 */
	public static boolean copyDir(File fromDir, File destDir) {
		// Null type and ignore lists accept every file and skip no directory.
		return EclipseJavaProjectUtil.copyDir(fromDir, destDir, null, null);
	}
}
