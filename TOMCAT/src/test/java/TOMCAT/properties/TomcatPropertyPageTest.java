/*
 * Opens the Tomcat property page in a real properties dialog, ticks its boxes and presses OK, then
 * checks persistent properties, the project nature, folders, web.xml and the raw class path. The
 * helpers open, tick, field and ok each run on the display through Host.ui. The dialog opens
 * without blocking so the test thread keeps control, and each control is found by the label text
 * placed before it. Reopening and pressing OK again checks that a second save neither duplicates
 * class path entries nor overwrites web.xml.
 */
package TOMCAT.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;

import TOMCAT.Host;
import TOMCAT.InEclipse;
import TOMCAT.TOMCATPlugin;

@RunWith(InEclipse.class)
public class TomcatPropertyPageTest {

	private static final String WEBAPP = "Is A Tomcat Webapp";

	private static final String JSP_CONTAINER = "SRC Directories Can Contain Web Files";

	/**
	 * The JRE container id, used to check that a container entry survives the page's rewrite of
	 * the class path.
	 */
	private static final String JRE = "org.eclipse.jdt.launching.JRE_CONTAINER";

	@Test
	public void webappLaysOutTheProjectAndUntickingRemovesOnlyTheNature() throws Exception {
		IJavaProject javaProject = Host.javaProject("shop",
				new IClasspathEntry[] { JavaCore.newLibraryEntry(new Path("/shop/lib/a.jar"), null, null),
						JavaCore.newContainerEntry(new Path(JRE)) });
		IProject project = javaProject.getProject();
		TomcatPropertyPage page = open(javaProject);
		// Ticking the webapp box fills the name with the project name and the directory with
		// webapp before OK is pressed.
		tick(page, WEBAPP, true);
		assertEquals("shop", field(page, "Webapp Name"));
		assertEquals("webapp", field(page, "Webapp Files Directory"));
		ok(page);

		// With only the webapp box ticked, the JSP container property is still stored, as "false".
		assertEquals("false", project.getPersistentProperty(TomcatPropertyPage.isAJSPContainerQName));
		assertEquals("true", project.getPersistentProperty(TomcatPropertyPage.isAWebAppQName));
		assertEquals("shop", project.getPersistentProperty(TomcatPropertyPage.webAppNameQName));
		assertEquals("webapp", project.getPersistentProperty(TomcatPropertyPage.directoryAppNameQName));
		assertTrue(project.hasNature(TOMCATPlugin.NATURE_ID));
		assertTrue(project.getFolder("bin").exists());
		assertTrue(project.getFolder("webapp/work").exists());
		IFile webXml = project.getFile("webapp/WEB-INF/web.xml");
		assertTrue(webXml.exists());
		assertEquals(new Path("/shop/bin"), javaProject.getOutputLocation());
		// The includes jars are placed under tomcat/includes in the plug-in's state location.
		File includes = new File(TOMCATPlugin.getDefault().getStateLocation().toFile(), "tomcat/includes");
		assertTrue(new File(includes, "servlet-api-2.4.jar").isFile());
		// Expected order: the work folder first, then the two original entries in their order,
		// then the src source entry, then the two includes jars in either order, hence the
		// HashSet, six entries in all.
		List<String> classpath = paths(javaProject);
		// The container stays a container entry.
		assertEquals(Arrays.asList("/shop/webapp/work", "/shop/lib/a.jar", JRE, "/shop/src"), classpath.subList(0, 4));
		// Index 2 is the JRE entry, checked by kind as well as by path.
		assertEquals(IClasspathEntry.CPE_CONTAINER, javaProject.getRawClasspath()[2].getEntryKind());
		assertEquals(new HashSet<String>(Arrays.asList(new File(includes, "jsp-api-2.0.jar").getPath(),
				new File(includes, "servlet-api-2.4.jar").getPath())), new HashSet<String>(classpath.subList(4, 6)));
		assertEquals(6, classpath.size());

		// A user edit to web.xml; saving the page again must keep both this content and the class
		// path.
		webXml.setContents(new ByteArrayInputStream("<web-app>mine</web-app>".getBytes()), true, false, null);
		ok(open(javaProject));
		assertEquals(classpath, paths(javaProject));
		assertEquals("<web-app>mine</web-app>", content(webXml));

		page = open(javaProject);
		// Unticking removes the nature and stores "false", but leaves the class path, folders and
		// web.xml as they were.
		tick(page, WEBAPP, false);
		ok(page);
		assertFalse(project.hasNature(TOMCATPlugin.NATURE_ID));
		assertEquals("false", project.getPersistentProperty(TomcatPropertyPage.isAWebAppQName));
		assertEquals(classpath, paths(javaProject));
		assertEquals("<web-app>mine</web-app>", content(webXml));
	}

	@Test
	public void jspContainerGetsTheIncludesJarsWithoutTheNature() throws Exception {
		IJavaProject javaProject = Host.javaProject("pages",
				new IClasspathEntry[] { JavaCore.newSourceEntry(new Path("/pages/src")) }, TOMCATPlugin.NATURE_ID);
		IProject project = javaProject.getProject();
		TomcatPropertyPage page = open(javaProject);
		tick(page, JSP_CONTAINER, true);
		ok(page);

		assertEquals("true", project.getPersistentProperty(TomcatPropertyPage.isAJSPContainerQName));
		assertEquals("false", project.getPersistentProperty(TomcatPropertyPage.isAWebAppQName));
		assertFalse(project.hasNature(TOMCATPlugin.NATURE_ID));
		assertFalse(project.getFolder("webapp").exists());
		List<String> classpath = paths(javaProject);
		assertEquals("/pages/src", classpath.get(0));
		// The src entry plus the two includes jars, with no work folder, since no webapp is laid
		// out.
		assertEquals(3, classpath.size());
		assertTrue(classpath.get(1).endsWith(".jar") && classpath.get(2).endsWith(".jar"));

		page = open(javaProject);
		tick(page, JSP_CONTAINER, false);
		ok(page);
		assertEquals("false", project.getPersistentProperty(TomcatPropertyPage.isAJSPContainerQName));
		// Unticking the box leaves the jars on the class path.
		assertEquals(classpath, paths(javaProject));
	}

	@Test
	public void includesFilterTakesJarsAndZipsNotYetOnTheClassPath() {
		// The set holds the absolute path of includes/old.jar; accept must reject that jar, other
		// extensions and a null name, and take .jar and .zip names.
		File dir = new File("includes");
		JarAndZipFileFilter filter = new JarAndZipFileFilter(new HashSet<String>(Collections.singleton(new File(dir,
				"old.jar").getAbsolutePath())));
		assertTrue(filter.accept(dir, "servlet.jar"));
		assertTrue(filter.accept(dir, "classes.zip"));
		assertFalse(filter.accept(dir, "old.jar"));
		assertFalse(filter.accept(dir, "readme.txt"));
		assertFalse(filter.accept(dir, null));
	}

	/** Project > Properties, on the Tomcat page, as the Package Explorer opens it for a Java project. */
	private static TomcatPropertyPage open(final IJavaProject javaProject) throws Exception {
		// The page id makes the dialog select the Tomcat page; with blocking off, open returns at
		// once and the selected page can be returned.
		return Host.ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), javaProject, "TOMCAT.properties.TomcatPropertyPage", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			return (TomcatPropertyPage) dialog.getSelectedPage();
		});
	}

	/** Ticks or unticks the box after the label, with the Selection that a click or the space key sends. */
	private static void tick(final TomcatPropertyPage page, final String label, final boolean selected) throws Exception {
		Host.ui(() -> {
			// after looks only among the page control's direct children.
			Button box = Host.after((Composite) page.getControl(), label, Button.class);
			box.setSelection(selected);
			// setSelection sends no event, so the Selection is sent by hand to run the page's
			// listener.
			box.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	private static String field(final TomcatPropertyPage page, final String label) throws Exception {
		return Host.ui(() -> Host.after((Composite) page.getControl(), label, Text.class).getText());
	}

	private static void ok(final TomcatPropertyPage page) throws Exception {
		Host.ui(() -> {
			// find walks the whole shell, because OK lies in the dialog's button bar, outside the
			// page control.
			Host.find(page.getShell(), "OK", Button.class).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	private static List<String> paths(IJavaProject javaProject) throws Exception {
		List<String> paths = new ArrayList<String>();
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			// Paths are taken as OS strings so that the includes jars compare with File.getPath.
			paths.add(entry.getPath().toOSString());
		}
		return paths;
	}

	private static String content(IFile file) throws Exception {
		// Read from disk through the file's location, outside the workspace.
		return new String(java.nio.file.Files.readAllBytes(file.getLocation().toFile().toPath()));
	}
}
