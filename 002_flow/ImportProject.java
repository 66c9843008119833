// Part of the launch script (launch.sh): makes a project folder that lies in a workspace known to
// that workspace, as File > Import would, so that the workbench's Project Explorer shows it.
// Runs outside the workbench: starts Equinox with core.resources (the bundles in <configuration>),
// creates and opens the project, saves the workspace.
//   java -cp org.eclipse.osgi.jar ImportProject.java <configuration> <workspace> <project>
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class ImportProject {
	public static void main(String[] args) throws Exception {
		BundleContext context = EclipseStarter.startup(new String[] { "-configuration", args[0], "-data", args[1] }, null);
		Bundle resources = null;
		for (Bundle b : context.getBundles()) {
			if ("org.eclipse.core.resources".equals(b.getSymbolicName())) {
				resources = b;
			}
		}
		resources.start();
		Class<?> monitor = resources.loadClass("org.eclipse.core.runtime.IProgressMonitor");
		Class<?> workspaceType = resources.loadClass("org.eclipse.core.resources.IWorkspace");
		Class<?> projectType = resources.loadClass("org.eclipse.core.resources.IProject");
		Object workspace = resources.loadClass("org.eclipse.core.resources.ResourcesPlugin").getMethod("getWorkspace").invoke(null);
		Object root = workspaceType.getMethod("getRoot").invoke(workspace);
		Object project = resources.loadClass("org.eclipse.core.resources.IWorkspaceRoot").getMethod("getProject", String.class).invoke(root, args[2]);
		projectType.getMethod("create", monitor).invoke(project, (Object) null);
		projectType.getMethod("open", monitor).invoke(project, (Object) null);
		workspaceType.getMethod("save", boolean.class, monitor).invoke(workspace, true, null);
		EclipseStarter.shutdown();
	}
}
