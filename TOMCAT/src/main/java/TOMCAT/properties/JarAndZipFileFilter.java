package TOMCAT.properties;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;

/**
 * Private class for filtering the JAR and ZIP files to include in a class path.
 */
final class JarAndZipFileFilter implements FilenameFilter {

	private final HashSet currentEntries;

	JarAndZipFileFilter(final HashSet currentEntries) {
		this.currentEntries = currentEntries;
	}

	public boolean accept(File dir, String name) {
		// Paths already on the classpath are rejected first, and after that only names ending in
		// .jar or .zip pass.
		if (name == null) {
			return false;
		} else if (currentEntries.contains(new File(dir, name).getAbsolutePath())) {
			return false;
		} else if (name.endsWith(".jar")) {
			return true;
		} else if (name.endsWith(".zip")) {
			return true;
		} else {
			return false;
		}
	}

}// JarAndZipFileFilter
