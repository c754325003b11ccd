/*
 * Supplies the workbench advisor that Application runs. It opens the Java perspective first,
 * declares the Problems view's marker images from the org.eclipse.ui.ide bundle, and saves the
 * workspace after shutdown. Its menu bar holds a File menu with Quit, followed by the MB_ADDITIONS
 * marker where plug-ins' menus go. For each window, the action bar advisor creates Quit in
 * makeActions before fillMenuBar places it, an order that fillMenuBar relies on.
 */
package example;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;

/**
 * The workbench of the example: the Java perspective, a File menu to quit and the
 * MB_ADDITIONS group where plug-ins' action sets put their menus.
 */
public class Workbench extends WorkbenchAdvisor {

	/** The marker images of the Problems view, as the IDE declares them. */
	private static final String[][] MARKER_IMAGES = {
			{ IDEInternalWorkbenchImages.IMG_OBJS_ERROR_PATH, "obj16/error_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_WARNING_PATH, "obj16/warn_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_INFO_PATH, "obj16/info_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEM_CATEGORY, "etool16/problem_category.gif" } };

	public String getInitialWindowPerspectiveId() {
		return "org.eclipse.jdt.ui.JavaPerspective";
	}

	public void initialize(IWorkbenchConfigurer configurer) {
		// Each pair is an image key and a path under icons/full in org.eclipse.ui.ide; true
		// declares the image as shared.
		for (int i = 0; i < MARKER_IMAGES.length; i++) {
			configurer.declareImage(MARKER_IMAGES[i][0], ImageDescriptor.createFromURL(Platform
					.getBundle("org.eclipse.ui.ide").getEntry("icons/full/" + MARKER_IMAGES[i][1])), true);
		}
	}

	public void postShutdown() {
		try {
			// Saving after shutdown keeps the workspace, persistent project properties included,
			// for the next start; a failure is only printed.
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
				return new ActionBarAdvisor(actionBarConfigurer) {
					private ActionFactory.IWorkbenchAction quit;

					protected void makeActions(IWorkbenchWindow window) {
						quit = ActionFactory.QUIT.create(window);
						// Registered with the action bar advisor, which keeps it and disposes it
						// along with the window.
						register(quit);
					}

					protected void fillMenuBar(IMenuManager menuBar) {
						MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
						file.add(quit);
						menuBar.add(file);
						// The additions group comes after File, so menus that plug-ins contribute
						// to it appear to the right of File.
						menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
					}
				};
			}
		};
	}
}
