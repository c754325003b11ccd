/*
 * Checks copyDir's extension filter and ignore list on temporary folders, and that
 * synchronizeRessourceFile follows project entries around a cycle of references and records each
 * project once. The projects come from Host, so each has bin as its output folder. The maps passed
 * in are filled by the call and read back as results.
 */
package org.evmevan.eclipse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.junit.runner.RunWith;

import TOMCAT.Host;
import TOMCAT.InEclipse;

@RunWith(InEclipse.class)
public class EclipseJavaProjectUtilTest {

	@Test
	public void copyKeepsTheListedTypesAndSkipsIgnoredFolders() throws Exception {
		File from = java.nio.file.Files.createTempDirectory("from").toFile();
		File to = java.nio.file.Files.createTempDirectory("to").toFile();
		Host.write(new File(from, "A.class"), "a");
		Host.write(new File(from, "notes.txt"), "n");
		Host.write(new File(from, "shop/B.class"), "b");
		Host.write(new File(from, "work/C.class"), "c");

		// The ignore list holds absolute paths, so the whole work folder is skipped; only names
		// ending in .class are copied, in subfolders too.
		assertTrue(EclipseJavaProjectUtil.copyDir(from, to, new ArrayList<String>(Arrays.asList(".class")),
				new ArrayList<String>(Arrays.asList(new File(from, "work").getAbsolutePath()))));
		assertTrue(new File(to, "A.class").isFile());
		assertTrue(new File(to, "shop/B.class").isFile());
		assertFalse(new File(to, "notes.txt").exists());
		assertFalse(new File(to, "work/C.class").exists());
		// A source directory that does not exist makes copyDir return false.
		assertFalse(EclipseJavaProjectUtil.copyDir(new File(from, "missing"), to, null, null));
	}

	@Test
	public void aCycleOfProjectReferencesIsWalkedOnce() throws Exception {
		IJavaProject first = Host.javaProject("first",
				new IClasspathEntry[] { JavaCore.newProjectEntry(new Path("/second")) });
		// second points back to first, so the call has to stop at a project it has seen instead of
		// following the loop forever.
		Host.javaProject("second", new IClasspathEntry[] { JavaCore.newProjectEntry(new Path("/first")) });
		HashMap classes = new HashMap();
		HashMap directories = new HashMap();

		// classes ends up keyed by project name, and directories by the absolute path of each
		// project's bin folder.
		EclipseJavaProjectUtil.synchronizeRessourceFile(first, classes, new HashMap(), directories, new HashMap());
		assertEquals(new HashSet<String>(Arrays.asList("first", "second")), classes.keySet());
		File root = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
		assertEquals(new HashSet<String>(Arrays.asList(new File(root, "first/bin").getPath(),
				new File(root, "second/bin").getPath())), directories.keySet());
	}
}
