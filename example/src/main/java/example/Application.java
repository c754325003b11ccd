package example;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Plays the part of the Eclipse IDE application, which is not on Maven Central: opens the
 * workbench, with the Workbench advisor of this example, until it is closed.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			// Blocks until the workbench closes. The display is disposed in finally even if the
			// workbench fails.
			PlatformUI.createAndRunWorkbench(display, new Workbench());
			return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		// stop can come from another thread, so the close runs on the display thread through
		// syncExec.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				PlatformUI.getWorkbench().close();
			}
		});
	}
}
