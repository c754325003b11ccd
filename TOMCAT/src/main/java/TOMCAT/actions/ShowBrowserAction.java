/*
 * Opens a browser on the selected Java project's web application served by the local Tomcat.
 * getCurrentSelection wraps the first selected element, if it is an IJavaProject, in a new
 * TOMCATProject. run then combines that project's web app name with the port from the plug-in
 * preferences and launches an external command.
 */
package TOMCAT.actions;

import TOMCAT.TOMCATPlugin;
import TOMCAT.TOMCATProject;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Ouvre le navigateur sur l'application Web du projet selectionne.
 */
public class ShowBrowserAction implements IObjectActionDelegate {

	/**
	 * The window this action is associated with. May be <tt>null</tt>.
	 */
	private IWorkbenchWindow window;

	public ShowBrowserAction() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Obtient le project courant.
	 * 
	 * @return project courant
	 */
	protected TOMCATProject getCurrentSelection() {
		// Reads the active workbench window's selection, not the window stored by init; when the
		// first element is not an IJavaProject, null is returned and run does nothing.
		IWorkbenchWindow window = JavaPlugin.getActiveWorkbenchWindow();
		TOMCATProject project = null;
		if (window != null) {
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				Object first = ((IStructuredSelection) selection)
						.getFirstElement();
				if (first instanceof IJavaProject) {
					project = new TOMCATProject();
					project.setJavaProject((IJavaProject) first);
					project.setProject(((IJavaProject) first).getProject());
				}
			}
		}
		return project;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Every error, including a failing exec, is caught and dropped without any message.
		try {
			TOMCATProject selectedProject = getCurrentSelection();

			if (selectedProject != null) {

				String webAppName = selectedProject.getWebAppName();
				if (webAppName != null && webAppName.length() > 0) {
					Runtime.getRuntime().exec(
							"explorer http://127.0.0.1:"
									+ TOMCATPlugin.getDefault().getPort()
									+ "/" + webAppName + "/");
				} else {
					Runtime.getRuntime().exec(
							"explorer http://127.0.0.1:"
									+ TOMCATPlugin.getDefault().getPort() + "/");
				}
			}
		} catch (Throwable e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
