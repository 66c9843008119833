/*
 * Watches workspace changes under one folder of the editor's project and keeps an open FlowEditor
 * in step with its XML file. The constructor fixes that folder path once. resourceChanged picks
 * out the folder's delta and walks it with a visitor. If the edited file is deleted, the editor is
 * closed. If another editor that is active on the same file changes its content, the flow editor
 * is marked as changed. While the flow editor is dirty, a folder delta with exactly two children
 * is read as a rename and updates the editor's file name.
 */
package com.aldarex.ifp.ide.flow.listener;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

/**
 * 文件变化监听器用以监听流程的xml文件的变化，有变化则更新界面
 * 
 * 
 */
public class FlowResourceChangeListener implements IResourceChangeListener {
	private final IPath docPath;

	private FlowEditor flowEditor;

	public FlowResourceChangeListener(FlowEditor flowEditor) {
		this.flowEditor = flowEditor;

		// Project name followed by the configured setting, appended as-is, so findMember on the
		// workspace-root delta can locate it; the setting needs a leading separator for the
		// segments to split.
		docPath = new Path(flowEditor.getProject().getName()
				+ Activator.plugin.getSetting(Constance.FLOW_FILE_PATH));

	}

	public void resourceChanged(IResourceChangeEvent event) {
		// Other event types, such as pre-close or pre-delete notices, are ignored.
		if (event.getType() != IResourceChangeEvent.POST_CHANGE)
			return;
		IResourceDelta rootDelta = event.getDelta();
		final IResourceDelta docDelta = rootDelta.findMember(docPath);

		// No change touched the flow folder, so there is nothing to visit.
		if (docDelta == null)
			return;

		IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {
			public boolean visit(final IResourceDelta delta) {
				IResource source = null;
				IFile file;

				if (delta.getKind() == IResourceDelta.REMOVED) {
					source = delta.getResource();
					if (source instanceof IFile) {
						file = (IFile) source;
						if (file.equals(((IFileEditorInput) flowEditor
								.getEditorInput()).getFile())) {
							Display display = flowEditor.getSite().getShell()
									.getDisplay();
							// Resource events can arrive off the UI thread, so closing the editor
							// is queued on the display instead of being done here.
							display.asyncExec(new Runnable() {
								public void run() {
									flowEditor
											.getSite()
											.getPage()
											.closeEditor(
													FlowResourceChangeListener.this.flowEditor,
													true);
								}
							});
						}
					}

				} else if (delta.getKind() == IResourceDelta.CHANGED) {
					// Equality, not a bit test: only a delta whose sole flag is CONTENT is
					// handled; one that also carries, say, marker changes is skipped.
					if (delta.getFlags() == IResourceDelta.CONTENT) {
						source = delta.getResource();
						if (source instanceof IFile) {
							// The editor's own page, which unlike the active window is there
							// on any thread.
							IEditorPart editorPart = flowEditor.getSite().getPage()
									.getActiveEditor();
							// The change counts only if the active editor is some other kind of
							// editor opened on this same file, such as a text editor on the flow
							// XML.
							if (editorPart != null && !(editorPart instanceof FlowEditor)) {
								file = ((IFileEditorInput) flowEditor
										.getEditorInput()).getFile();
								if (file.equals(editorPart.getEditorInput()
										.getAdapter(IFile.class))) {
									flowEditor.setChanged(true);
								}
							}
						}
					}

					if (flowEditor.isDirty()) {
						source = delta.getResource();
						if (source instanceof IFolder) {
							IResourceDelta[] resourceDeltas = delta
									.getAffectedChildren();
							// A rename appears as a folder with two affected children, the old and
							// the new file; whichever one has the editor's current path, the
							// other's name minus the flow extension becomes the new file name.
							if (resourceDeltas != null
									&& resourceDeltas.length == 2) {
								if (flowEditor
										.getFilePath()
										.equals(resourceDeltas[0].getResource()
												.getLocation().toString())) {
									String name = resourceDeltas[1]
											.getResource()
											.getName()
											.replace(
													Constance.FLOW_FILE_EXTENSION_POINT,
													"");
									flowEditor.setFileName(name);
								} else if (flowEditor
										.getFilePath()
										.equals(resourceDeltas[1].getResource()
												.getLocation().toString())) {
									String name = resourceDeltas[0]
											.getResource()
											.getName()
											.replace(
													Constance.FLOW_FILE_EXTENSION_POINT,
													"");
									flowEditor.setFileName(name);
								}
							}
						}
					}
				}
				// Returning true lets the visitor descend into children, so files below the folder
				// are reached.
				return true;
			}
		};

		try {
			// The walk starts at the flow folder, not at the workspace root.
			docDelta.accept(visitor);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}
