package TOMCAT;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * What the tests share in the running host: the workbench, driven on its display as a user drives
 * it, and Java projects made in the test workspace. Eclipse 3.3 cannot bind a Java 17 JRE, so the
 * projects' class paths hold no JRE container; the workspace does not build automatically, and
 * class files are written into output folders from outside.
 */
public class Host {

	/** Runs the task on the workbench's display and returns its result. */
	public static <T> T ui(final Callable<T> task) throws Exception {
		// Slot 0 holds the task's result, slot 1 what it threw on the display thread, so the
		// failure is rethrown in the calling test thread.
		final Object[] result = new Object[2];
		display().syncExec(new Runnable() {
			public void run() {
				try {
					result[0] = task.call();
				} catch (Throwable e) {
					result[1] = e;
				}
			}
		});
		// Checked and runtime exceptions are rethrown as they are; anything else thrown is treated
		// as an Error.
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		} else if (result[1] != null) {
			throw (Error) result[1];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** The workbench's display, once its window is open. */
	public static synchronized Display display() throws Exception {
		// Waits at most 1200 x 100 ms = 120 s for the workbench, then as long for its window;
		// after that the display is returned anyway.
		for (int i = 0; i < 1200 && !PlatformUI.isWorkbenchRunning(); i++) {
			Thread.sleep(100);
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		for (int i = 0; i < 1200 && window(display) == null; i++) {
			Thread.sleep(100);
		}
		return display;
	}

	private static IWorkbenchWindow window(Display display) {
		final IWorkbenchWindow[] window = new IWorkbenchWindow[1];
		display.syncExec(new Runnable() {
			public void run() {
				window[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			}
		});
		return window[0];
	}

	/** A new Java project whose output folder is bin and whose raw class path is the entries. */
	public static IJavaProject javaProject(String name, IClasspathEntry[] entries, String... natures) throws Exception {
		IWorkspaceDescription workspace = ResourcesPlugin.getWorkspace().getDescription();
		// Auto-building stays off so no build runs on the test projects; their class files are
		// written into the output folders directly.
		if (workspace.isAutoBuilding()) {
			workspace.setAutoBuilding(false);
			ResourcesPlugin.getWorkspace().setDescription(workspace);
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// The Java nature comes first, followed by the requested natures in their given order.
		String[] ids = new String[natures.length + 1];
		ids[0] = JavaCore.NATURE_ID;
		System.arraycopy(natures, 0, ids, 1, natures.length);
		description.setNatureIds(ids);
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		// The output location is workspace-relative: "/name/bin".
		javaProject.setRawClasspath(entries, new Path("/" + name + "/bin"), null);
		return javaProject;
	}

	/** Writes a file from outside the workspace, making its folders. */
	public static File write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(content);
		writer.close();
		return file;
	}

	/** Selects the project in the Package Explorer and chooses the item of its popup menu. */
	public static void popup(final IJavaProject project, final String item) throws Exception {
		ui(new Callable<Object>() {
			public Object call() throws Exception {
				IPackagesViewPart explorer = (IPackagesViewPart) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage().showView(JavaUI.ID_PACKAGES);
				explorer.selectAndReveal(project);
				choose(explorer.getTreeViewer().getControl().getMenu(), item);
				return null;
			}
		});
	}

	/** Chooses an item of the workbench window's menu bar, such as "Tomcat", "Synchronize". */
	public static void menu(final String menu, final String item) throws Exception {
		ui(new Callable<Object>() {
			public Object call() throws Exception {
				Menu bar = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
				// Menus built by Eclipse fill in their items on Show, so the event is sent before
				// the items are read.
				bar.notifyListeners(SWT.Show, new Event());
				for (MenuItem entry : bar.getItems()) {
					// Mnemonic markers are removed, so "&Tomcat" matches "Tomcat".
					if (menu.equals(entry.getText().replace("&", ""))) {
						choose(entry.getMenu(), item);
						return null;
					}
				}
				throw new AssertionError("no menu " + menu);
			}
		});
	}

	private static void choose(Menu menu, String item) {
		menu.notifyListeners(SWT.Show, new Event());
		try {
			for (MenuItem entry : menu.getItems()) {
				if (item.equals(entry.getText().replace("&", ""))) {
					entry.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
			throw new AssertionError("no menu item " + item);
		} finally {
			// Hide is sent whether or not the item was found, pairing the Show sent above.
			menu.notifyListeners(SWT.Hide, new Event());
		}
	}

	/**
	 * Closes the next dialog titled title as soon as it opens, from the display's own loop, and
	 * keeps the texts of its labels; call before the action that opens it and read after it.
	 */
	public static StringBuffer closeDialog(final String title) throws Exception {
		final StringBuffer labels = new StringBuffer();
		final Display display = display();
		// The check is posted before the opening action runs and repeats every 50 ms with no limit
		// until a shell with this title appears.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText())) {
						texts(shell, labels);
						shell.close();
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
		// The buffer is filled later on the display thread; it holds the labels only once the
		// dialog has closed.
		return labels;
	}

	private static void texts(Composite composite, StringBuffer labels) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Label) {
				labels.append(((Label) control).getText());
			} else if (control instanceof Composite) {
				texts((Composite) control, labels);
			}
		}
	}

	/** The control of the type that follows the label with this text among the composite's children. */
	public static <T extends Control> T after(Composite composite, String label, Class<T> type) {
		boolean seen = false;
		for (Control control : composite.getChildren()) {
			// The first control of the type after the label wins, even when other controls lie
			// between them.
			if (control instanceof Label && label.equals(((Label) control).getText())) {
				seen = true;
			} else if (seen && type.isInstance(control)) {
				return type.cast(control);
			}
		}
		throw new AssertionError("nothing after " + label);
	}

	/** The control of the type with this text, anywhere under the composite, or null. */
	public static <T extends Control> T find(Composite composite, String text, Class<T> type) throws Exception {
		for (Control control : composite.getChildren()) {
			// getText is looked up by reflection and is only invoked on controls of the type,
			// because of the short-circuit test.
			if (type.isInstance(control) && text.equals(control.getClass().getMethod("getText").invoke(control))) {
				return type.cast(control);
			} else if (control instanceof Composite) {
				T found = find((Composite) control, text, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
