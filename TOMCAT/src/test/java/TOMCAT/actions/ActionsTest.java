/*
 * Drives the plug-in's menu and popup actions through Host, as a user would, and checks their
 * effects on disk and in the workspace. Host makes projects with auto-build off, so class and
 * source files are written straight into their folders before each action runs. closeDialog is
 * armed before the menu is chosen, because the report dialog opens during the action. Browser
 * addresses are read back from the file named by the EXPLORER_LOG variable.
 */
package TOMCAT.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.junit.runner.RunWith;

import TOMCAT.Host;
import TOMCAT.InEclipse;
import TOMCAT.properties.TomcatPropertyPage;

@RunWith(InEclipse.class)
public class ActionsTest {

	@Test
	public void synchronizeCopiesClassesAndWebFilesAndReportsEveryProject() throws Exception {
		IJavaProject parts = Host.javaProject("parts",
				new IClasspathEntry[] { JavaCore.newSourceEntry(new Path("/parts/src")) });
		// parts is flagged as a JSP container and is a project entry of store, so its src web
		// files are expected in store's webapp, as the header.jsp check shows.
		parts.getProject().setPersistentProperty(TomcatPropertyPage.isAJSPContainerQName, "true");
		IJavaProject store = Host.javaProject("store", new IClasspathEntry[] {
				JavaCore.newSourceEntry(new Path("/store/src")), JavaCore.newProjectEntry(new Path("/parts")) });
		IProject project = store.getProject();
		project.setPersistentProperty(TomcatPropertyPage.isAWebAppQName, "true");
		project.setPersistentProperty(TomcatPropertyPage.webAppNameQName, "store");
		project.setPersistentProperty(TomcatPropertyPage.directoryAppNameQName, "webapp");
		File location = project.getLocation().toFile();
		Host.write(new File(location, "bin/shop/Cart.class"), "class");
		Host.write(new File(location, "src/index.jsp"), "<html/>");
		Host.write(new File(location, "src/shop/Cart.java"), "class Cart {}");
		Host.write(new File(parts.getProject().getLocation().toFile(), "src/header.jsp"), "<h1/>");
		// A project that is created but never opened, so the report must also cover a project that
		// cannot be synchronized.
		ResourcesPlugin.getWorkspace().getRoot().getProject("closed").create(null);

		StringBuffer report = Host.closeDialog("TOMCAT For Eclipse Plug-in");
		Host.menu("Tomcat", "Synchronize");

		File webapp = new File(location, "webapp");
		assertTrue(new File(webapp, "WEB-INF/classes/shop/Cart.class").isFile());
		assertTrue(new File(webapp, "index.jsp").isFile());
		assertTrue(new File(webapp, "header.jsp").isFile());
		// Java sources stay out of both the web root and WEB-INF/classes, while .class files go
		// under WEB-INF/classes and .jsp files under the web root.
		assertFalse(new File(webapp, "shop/Cart.java").exists());
		assertFalse(new File(webapp, "WEB-INF/classes/shop/Cart.java").exists());
		// The copy must also be visible to the workspace, not only on disk.
		assertTrue(project.getFile("webapp/index.jsp").exists());
		// The host is shared, so projects from other tests are in the report too; the count is
		// taken from the workspace, and n projects give n+1 lines.
		List<String> lines = Arrays.asList(report.toString().split("\n"));
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (IProject each : projects) {
			assertTrue(each.getName(), lines.contains(each.getName()));
		}
		// The closed project's error has a line of its own.
		assertEquals(projects.length + 1, lines.size());
	}

	@Test
	public void showInBrowserOpensTheWebappOrTheRootAddress() throws Exception {
		File log = new File(System.getenv("EXPLORER_LOG"));
		log.delete();
		IJavaProject named = Host.javaProject("browsed", new IClasspathEntry[0]);
		named.getProject().setPersistentProperty(TomcatPropertyPage.webAppNameQName, "shop");
		Host.popup(named, "Show in Browser");
		assertEquals(Arrays.asList("http://127.0.0.1:8080/shop/"), lines(log, 1));
		Host.popup(Host.javaProject("unnamed", new IClasspathEntry[0]), "Show in Browser");
		assertEquals(Arrays.asList("http://127.0.0.1:8080/shop/", "http://127.0.0.1:8080/"), lines(log, 2));
	}

	@Test
	public void refreshJspWorkShowsFilesWrittenFromOutside() throws Exception {
		IJavaProject javaProject = Host.javaProject("compiled", new IClasspathEntry[0]);
		IProject project = javaProject.getProject();
		project.setPersistentProperty(TomcatPropertyPage.directoryAppNameQName, "webapp");
		project.getFolder("webapp").create(true, true, null);
		IFolder work = project.getFolder("webapp/work");
		work.create(true, true, null);
		Host.write(new File(work.getLocation().toFile(), "org/apache/jsp/index_jsp.java"), "class index_jsp {}");
		// The file was written outside the workspace, so the workspace does not see it until a
		// refresh.
		assertFalse(work.getFile("org/apache/jsp/index_jsp.java").exists());

		Host.popup(javaProject, "Refresh JSP Work");
		assertTrue(work.getFile("org/apache/jsp/index_jsp.java").exists());

		// With no directory name the work folder is the project's own.
		IJavaProject rooted = Host.javaProject("rooted", new IClasspathEntry[0]);
		IFolder rootWork = rooted.getProject().getFolder("work");
		rootWork.create(true, true, null);
		Host.write(new File(rootWork.getLocation().toFile(), "index_jsp.java"), "class index_jsp {}");
		Host.popup(rooted, "Refresh JSP Work");
		assertTrue(rootWork.getFile("index_jsp.java").exists());
	}

	/** The file's lines once it holds count of them, waiting for the stand-in browser. */
	private static List<String> lines(File file, int count) throws Exception {
		// Polls at most 100 times at 100 ms, about ten seconds, until the file exists and has
		// count lines. After that it reads whatever is there, and readAllLines throws if the file
		// is still missing.
		for (int i = 0; i < 100 && (!file.exists() || java.nio.file.Files.readAllLines(file.toPath()).size() < count); i++) {
			Thread.sleep(100);
		}
		return java.nio.file.Files.readAllLines(file.toPath());
	}
}
