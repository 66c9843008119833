package com.aldarex.ifp.ide.flow;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle. It also holds the designer's settings
 * (config/settings.properties, shipped in the plug-in) and the workspace path, which the
 * command-line deployer sets by hand when no workbench runs.
 */
public class Activator extends AbstractUIPlugin implements IStartup {

	public static final String PLUGIN_ID = "com.aldarex.ifp.ide.flow";

	/** The settings file inside the plug-in. */
	private static final String SETTINGS_FILE = "/config/settings.properties";

	/** The plug-in in use: the started one, or one built by hand (CmdDeployer). */
	public static Activator plugin;

	/** The plug-in the platform started; null outside a running Eclipse. */
	private static Activator started;

	private final Map<String, String> settingMap = new HashMap<String, String>();

	private String workSpacePath;

	public Activator() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		started = this;
		initSettingMap();
	}

	/**
	 * Shows the Welcome splash with the plug-in's version once the workbench has started
	 * (plugin.xml, org.eclipse.ui.startup).
	 */
	public void earlyStartup() {
		final String version = plugin.getBundle().getVersion().toString();
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
				shell.setLayout(new FillLayout());
				new Welcome(shell, SWT.NONE, version).showWindow();
			}
		});
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		started = null;
		super.stop(context);
	}

	/**
	 * The started plug-in (its log is the platform's), or null when none runs.
	 */
	public static Activator getDefault() {
		return started;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Loads the settings file into the setting map, replacing what was there.
	 */
	public void initSettingMap() throws IOException {
		Properties properties = new Properties();
		InputStream in = Activator.class.getResourceAsStream(SETTINGS_FILE);
		if (in == null) {
			throw new IOException("settings file not found: " + SETTINGS_FILE);
		}
		try {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		settingMap.clear();
		for (String key : properties.stringPropertyNames()) {
			settingMap.put(key, properties.getProperty(key).trim());
		}
	}

	/**
	 * The value of a setting, or null when the settings file has no such key.
	 */
	public String getSetting(String key) {
		return settingMap.get(key);
	}

	public IWorkspace getWorkSpace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * The workspace folder: the one set by hand, else the running workspace's root location.
	 */
	public String getWorkSpacePath() {
		if (workSpacePath == null) {
			return getWorkSpace().getRoot().getLocation().toString();
		}
		return workSpacePath;
	}

	public void setWorkSpacePath(String workSpacePath) {
		this.workSpacePath = workSpacePath;
	}

	/**
	 * The project of the workbench window's current selection, else of the active editor's file;
	 * null when there is none or no workbench runs.
	 */
	public static IProject getCurrentProject() {
		try {
			if (!PlatformUI.isWorkbenchRunning()) {
				return null;
			}
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null) {
				return null;
			}
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				IProject project = getCurrentProject((IStructuredSelection) selection);
				if (project != null) {
					return project;
				}
			}
			IWorkbenchPage page = window.getActivePage();
			IEditorPart editor = page == null ? null : page.getActiveEditor();
			if (editor != null) {
				IEditorInput input = editor.getEditorInput();
				if (input instanceof IFileEditorInput) {
					return ((IFileEditorInput) input).getFile().getProject();
				}
			}
		} catch (RuntimeException e) {
			Log.logError("no current project: " + e.getMessage());
		} catch (LinkageError e) {
			// no workbench classes outside a running Eclipse
		}
		return null;
	}

	/**
	 * The project of the selection's first element (a resource or anything adaptable to one).
	 */
	public static IProject getCurrentProject(IStructuredSelection selection) {
		Object obj = selection.getFirstElement();
		IResource resource = null;
		if (obj instanceof IResource) {
			resource = (IResource) obj;
		} else if (obj instanceof IAdaptable) {
			resource = ((IAdaptable) obj).getAdapter(IResource.class);
		}
		return resource == null ? null : resource.getProject();
	}

	public static String getCurrentProjectName() {
		IProject project = getCurrentProject();
		return project == null ? null : project.getName();
	}

	/**
	 * An IFP project is an open project with a design source folder.
	 */
	public static boolean isIfpProject(IProject project) {
		return project.isOpen() && project.getFolder(Constance.DESIGN_FOLDER).exists();
	}

	/**
	 * Brings up the Properties view without taking the focus from the editor.
	 */
	public void showProperties() {
		try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window == null ? null : window.getActivePage();
			if (page != null) {
				page.showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
			}
		} catch (PartInitException e) {
			Log.printError(e);
		}
	}
}
