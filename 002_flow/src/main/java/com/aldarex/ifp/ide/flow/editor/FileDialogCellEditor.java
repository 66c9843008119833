/*
 * An SWT JFace dialog cell editor that shows a "..." push button, which opens a native file-open
 * dialog filtered by extension patterns. The chosen path becomes the edited value; a cancelled
 * dialog yields null from FileDialog.open.
 */
package com.aldarex.ifp.ide.flow.editor;

import java.net.URL;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

public class FileDialogCellEditor extends DialogCellEditor {
	/**
	 * Matches every file by default; the two-argument constructor replaces it with the caller's
	 * array as given.
	 */
	private String[] types = { "*.*" };

	public FileDialogCellEditor(Composite parent) {
		super(parent);
	}
	
	public FileDialogCellEditor(Composite parent,String[] types) {
		super(parent);
		this.types = types;
	}

	protected Object openDialogBox(Control cellEditorWindow) {
		FileDialog fileDialog = new FileDialog(cellEditorWindow.getShell(),
				SWT.OPEN);
		fileDialog.setText("请选择文件");
		// Each entry is a glob pattern such as "*.xml".
		fileDialog.setFilterExtensions(types);
		String path = fileDialog.open();
		return path;
	}

	protected Button createButton(Composite parent) {
		Button result = new Button(parent, SWT.PUSH);
		result.setText("...");
		return result;
	}

	/**
	 * Resolves name through the class's resource lookup and returns only the path part of the
	 * resulting URL.
	 */
	protected static String getURLPath(Class rsrcClass, String name) {
		URL url = rsrcClass.getResource(name);
		return url.getPath();
	}
}
