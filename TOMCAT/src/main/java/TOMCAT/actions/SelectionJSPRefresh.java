package TOMCAT.actions;

import TOMCAT.TOMCATProject;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Refreshes the work folder of the selected Java project, so that files written there outside
 * Eclipse become visible in the workspace.
 */
public class SelectionJSPRefresh implements IObjectActionDelegate {

	/**
	 * The window this action is associated with. May be <tt>null</tt>.
	 */
	private IWorkbenchWindow window;

	public SelectionJSPRefresh() {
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
		// Reads the selection of the currently active window, not the window passed to init.
		IWorkbenchWindow window = JavaPlugin.getActiveWorkbenchWindow();
		TOMCATProject project = null;
		if (window != null) {
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				Object first = ((IStructuredSelection) selection)
						.getFirstElement();
				// Only a Java project as first element yields a result. Anything else returns
				// null, and run then does nothing.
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
		// Every error is swallowed, so the action gives no feedback on failure.
		try {
			TOMCATProject refreshProject = getCurrentSelection();

			if (refreshProject != null) {

				// The folder is "<directory name>/work", the same root as the workDir written by
				// getLinkValue: with no directory name, the project's own "work".
				String directoryName = refreshProject.getDirectoryName();
				IFolder workFolder = refreshProject.getJavaProject()
						.getProject().getFolder(
								(directoryName != null ? directoryName + "/" : "") + "work");
				workFolder.refreshLocal(IResource.DEPTH_INFINITE,
						null /* not cancellable */);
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
