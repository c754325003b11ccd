package org.evmevan.eclipse.util;

import TOMCAT.TOMCATPlugin;
import TOMCAT.properties.TomcatPropertyPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * This util class contains different methods used to work witch a java ressource of Eclipse
 */
public class EclipseJavaProjectUtil {

	/**
	 * Does nothing.
	 * @param project the Java project concerned
	 * @param jarsList a jar file
	 */
	public final static void addJarFiles(IJavaProject project, File jarsList) {
	}

	/**
	 * This "recursive" method fills the hashmaps parameters with the ressources
	 * used by the Java project
	 * @param javaProject the eclipse java project
	 * @param classes a map containing the names of the java projects already
	 * visited (used to avoid infinite loops)
	 * @param libraries a map containing all libraries (jar, zip, etc.) used
	 * by this java project
	 * @param directories a map containing most eclipse "dest" folder used by
	 * this java project
	 * @param JSPdirectories a map containing sources folder of the java project
	 */
	public static void synchronizeRessourceFile(IJavaProject javaProject,
			HashMap classes, HashMap libraries, HashMap directories, HashMap JSPdirectories) throws CoreException {

		// Verify if no infinite loop
		if (javaProject != null && !classes.containsKey(javaProject.getProject().getName())) {
			// The project is recorded as visited before its classpath is walked, so a project
			// reached again through a cycle of project dependencies stops at the guard above.
			try {
				// Add the project name to the map
				classes.put(javaProject.getElementName(), javaProject.getElementName());

				// Verify if it's a J.S.P. container
				String isAJSPContainerProperty = javaProject.getResource().getPersistentProperty(TomcatPropertyPage.isAJSPContainerQName);
				String isAWebAppProperty = javaProject.getResource().getPersistentProperty(TomcatPropertyPage.isAWebAppQName);
				boolean isAJSPContainer = false;
				if ("true".equals(isAJSPContainerProperty) || "true".equals(isAWebAppProperty)) {
					isAJSPContainer = true;
				}

				// Retrieve the eclipse java project output path
				String outputLocation = javaProject.getOutputLocation().toString();
				// The output location is workspace-relative and starts with the project name, so
				// it is resolved against the workspace root: "/proj/bin" under "/ws" gives
				// "/ws/proj/bin".
				File outputFile = new File(TOMCATPlugin.getDefault().getWorkspace().getRoot().getLocation().toFile(), outputLocation);
				String outputPath = outputFile.getAbsolutePath();
				// Store the eclipse java project ressource path
				directories.put(outputPath, outputPath);
				// Retireve ALL ressources used in Eclipse Java project window
				IClasspathEntry classpaths[] = javaProject.getResolvedClasspath(false);
				for (int i = 0; i < classpaths.length; i++) {
					int kindEntry = classpaths[i].getEntryKind();

					// Source
					if (kindEntry == IClasspathEntry.CPE_SOURCE) {
						String output = null;
						if (classpaths[i].getOutputLocation() != null) {
							output = new File(TOMCATPlugin.getDefault().getWorkspace().getRoot().getLocation().toFile(), classpaths[i].getOutputLocation().toOSString()).getAbsolutePath();
						}
						if (output != null) {
							directories.put(output, output);
						}
						String source = new File(TOMCATPlugin.getDefault().getWorkspace().getRoot().getLocation().toFile(), classpaths[i].getPath().toOSString()).getAbsolutePath();
						
						// If the java project is a J.S.P. container, then
						// get individual J.S.P. directories
						if (isAJSPContainer) {
							JSPdirectories.put(source, source);
						}
					} else if (kindEntry == IClasspathEntry.CPE_LIBRARY) { // Libraries

						// Retrieve the library
						IResource res = javaProject.getProject().getWorkspace().getRoot().findMember(classpaths[i].getPath());
						if (res != null) {
							String libraryPath = res.getLocation().toFile().getAbsolutePath();

							libraries.put(libraryPath, libraryPath);

						} else {
							String libraryPath = classpaths[i].getPath().toFile().getAbsolutePath();
							// Add the library into the libraries list
							libraries.put(libraryPath, libraryPath);
						}
					} else if (kindEntry == IClasspathEntry.CPE_PROJECT) { // Java projects used as library
						// A project entry's path is "/name", so its last segment is the project
						// name.
						String prjName = classpaths[i].getPath().lastSegment();
						try {

							// Retrieve the java project for the eclipse project
							// name found previously
							IProject newProject = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
							if (newProject != null) {
								// getNature returns null when the project lacks the Java nature; a
								// closed or missing project throws, and that entry is skipped.
								IJavaProject newJavaProject = (IJavaProject) newProject.getNature(JavaCore.NATURE_ID);
								if (newJavaProject != null) {
									// The recursive call shares all four maps, so the dependent
									// project's output folders, libraries and JSP sources are
									// merged into the caller's results.
									synchronizeRessourceFile(newJavaProject, classes, libraries, directories, JSPdirectories);
								}
							}
						} catch (Exception e) {
							// A failing dependent project is skipped, and the remaining classpath
							// entries are still processed.
							continue;
						}
					} else if (kindEntry == IClasspathEntry.CPE_CONTAINER) {

					} else if (kindEntry == IClasspathEntry.CPE_VARIABLE) {

					}
				}// End Classpath entries resolved

				// No source folder found: the project root is used as J.S.P. directory
				if (isAJSPContainer && JSPdirectories.size() == 0) {
					String source = javaProject.getProject().getLocation().toFile().getAbsolutePath();
					JSPdirectories.put(source, source);
				}

				// Copy against all ressources which are in the website
				// directory
				String directoryAppName = javaProject.getResource().getPersistentProperty(TomcatPropertyPage.directoryAppNameQName);
				// Only the web application flag triggers the copy; a project marked solely as a
				// JSP container contributes directories but gets no site folder.
				if ("true".equals(isAWebAppProperty)) {
					File dirFile = null;
					if (directoryAppName != null) {
						dirFile = new File(javaProject.getProject().getLocation().toFile(), directoryAppName);
					} else {
						// In this case, the project root itself is the web site
						dirFile = javaProject.getProject().getLocation().toFile();
					}
					File workDirectory = new File(dirFile, "work");
					File classesDirectory = new File(dirFile, "WEB-INF/classes");
					try {
						// Create directories used by this Web Site
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}
						if (!classesDirectory.exists()) {
							classesDirectory.mkdirs();
						}

						// List of directories names to ignore
						ArrayList ignoreDirectoriesList = new ArrayList();
						// The site folder and its "work" folder are never copy sources, so a
						// source folder that contains the site is not copied into itself.
						ignoreDirectoriesList.add(dirFile.getAbsolutePath());
						ignoreDirectoriesList.add(workDirectory.getAbsolutePath());

						// Configure include directories types
						String[] includeTypes = TOMCATPlugin.getDefault().getIncludeFileTypes();
						ArrayList includeTypesList = new ArrayList();
						for (int i = 0; i < includeTypes.length; i++) {
							includeTypesList.add(includeTypes[i]);
						}

						Iterator iterator = directories.keySet().iterator();
						Iterator jspIterator = JSPdirectories.keySet().iterator();
						// Copy of CLASS directories files into WEB-INF/classes
						// directory
						while (iterator.hasNext()) {
							String currentDirectory = (String) iterator.next();
							// classList keeps only ".class" files when output folders are merged
							// into WEB-INF/classes.
							copyDir(new File(currentDirectory), classesDirectory, classList, ignoreDirectoriesList);
						}

						// The libraries are iterated but not copied
						iterator = libraries.keySet().iterator();
						while (iterator.hasNext()) {
							String currentLibrary = (String) iterator.next();
						}

						// Copy of directories which contain J.S.P. files into
						// WEB Site root directory
						while (jspIterator.hasNext()) {
							String currentDirectory = (String) jspIterator.next();
							// If the plugin returns no include types, the list is empty and every
							// file is copied.
							copyDir(new File(currentDirectory), dirFile, includeTypesList, ignoreDirectoriesList);
						}

						// Force a refresh of the files viewer
						javaProject.open(null);
						// With no directory name the project root is the web site.
						IResource folder = directoryAppName != null && directoryAppName.length() != 0
								? javaProject.getProject().getFolder(directoryAppName) : javaProject.getProject();
						folder.refreshLocal(IResource.DEPTH_INFINITE, null);
						javaProject.close();

					} catch (Exception e) {
						// Any failure while creating or copying ends the method; the maps keep
						// what was collected, and the caller reports the error.
						throw e;
					}
				}
			} catch (Exception e) {
				// The caller reports the error.
				throw e;
			}
		}
	}

	/**
	 * Copy recursivly a source directory into a destination directory by
	 * keeping the same directory structure
	 * @param fromDir source directory
	 * @param destDir destination directory
	 */
	static boolean copyDir(File fromDir, File destDir, ArrayList listeOfTypes, ArrayList ignoreDirectories) {
		// If the source directory is in the list of directory names to ignore
		// then stop the method
		// In order to save time
		if (isAIgnoreDirectory(fromDir, ignoreDirectories)) {
			// An ignored directory counts as a successful copy.
			return true;
		}
		try {
			// listFiles returns null for a missing or unreadable directory; the resulting
			// exception is caught and reported as false.
			File[] cont = fromDir.listFiles();
			for (int i = 0; i < cont.length; i++) {
				File destDirBuffer = new File(destDir, cont[i].getName());
				// If the current file is a directory.
				if (cont[i].isDirectory()) {
					// Create the directory
					destDirBuffer.mkdirs();
					// The nested result is not checked, so a failing subdirectory does not stop
					// its siblings.
					copyDir(cont[i], destDirBuffer, listeOfTypes, ignoreDirectories);
				} else {
					// Validate types to include
					if (isAValidFile(cont[i], listeOfTypes)) {
						// Here, we copy the file
						copy(new FileInputStream(cont[i]), new FileOutputStream(destDirBuffer));
					}
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Verify if the file is assignable to a valid file or not
	 * @param currentFile the current file to check
	 * @param listeOfTypes the valid file types
	 * @return true if the file name ends with one of the types, or if no type is given
	 */
	private static boolean isAValidFile(File currentFile, ArrayList listeOfTypes) {
		if (listeOfTypes != null && listeOfTypes.size() > 0) {
			boolean isValidFile = false;
			String fileName = currentFile.getName();
			int length = listeOfTypes.size();
			for (int i = 0; i < length; i++) {
				String rep = (String) listeOfTypes.get(i);
				// The match is a case-sensitive suffix test: ".jsp" accepts "index.jsp" but not
				// "INDEX.JSP".
				if (fileName.endsWith(rep)) {
					isValidFile = true;
					break;
				}
			}
			return isValidFile;
		}
		return true;
	}

	/**
	 * Verify if the directory is in the list of ignorable directories
	 * @param currentDirectory the current directory
	 * @param listeOfDirectories the list of ignorable directories
	 * @return true if the directory has to be ignored
	 */
	private static boolean isAIgnoreDirectory(File currentDirectory, ArrayList listeOfDirectories) {
		if (listeOfDirectories != null && listeOfDirectories.size() > 0) {
			// If the list of ignorable directories contain the path name of the
			// current
			// directory then this directory will be ignored
			boolean isAIgnorableDirectory = listeOfDirectories.contains(currentDirectory.getAbsolutePath());
			return isAIgnorableDirectory;
		}
		return false;
	}

	/**
	 * Copy the content of the input stream into the output stream
	 * @param is the input stream
	 * @param os the output stream
	 * @return true if the copy succeeded
	 */
	private static boolean copy(InputStream is, OutputStream os) {
		// Both streams are closed whether the copy ends or fails.
		try (InputStream input = is; OutputStream output = os) {
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 only at end of stream, so a zero-length read just loops again.
			while ((len = input.read(buf)) >= 0) {
				output.write(buf, 0, len);
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	private final static ArrayList classList = new ArrayList();
	static {
		classList.add(".class");
	}
}
