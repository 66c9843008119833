/*
 * Lets the user pick parameters from a project data dictionary shown as a filterable tree and
 * imports copies of them into the dictionary node behind another tree viewer. The dictionary is
 * loaded in the constructor for the current project name, with a second attempt through the
 * editor's current project when the dialog area is built. A selection listener keeps the latest
 * non-empty tree selection in a field; okPressed checks it before letting the dialog close, and
 * open then walks it to add copies the target does not already hold by name.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.helper.DictionaryHelper;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerContentProvider;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerLabelProvider;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * 
 * <br>
 * <b>功能：</b>导入参数对话框<br>
 * 
 */
public class SelectParamDialog extends BaseDialog implements IParamDialog<TreeViewer> {

	private int type;
	/**
	 * Last non-empty selection in the dictionary tree; stays null until the user selects
	 * something, and is read by both okPressed and open.
	 */
	private TreeSelection iSelection;
	private DictNode dictNode;

	/**
	 * 构造函数
	 */
	public SelectParamDialog (Shell parentShell, String title, int width, int height) {
		super (parentShell, title, width, height);
		// Loaded once per dialog; if this yields null, createDialogArea loads it again from the
		// editor's current project.
		this.dictNode = DictionaryHelper.checkAndGet (Activator.getCurrentProjectName ());
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected Control createDialogArea (Composite parent) {

		// 数据字典
		DictNode dataDict = null;
		if (this.dictNode != null) {
			dataDict = this.dictNode;

		} else {
			IProject iproject = FlowEditor.getCurrentProject (); // 取得当前项目
			dataDict = DictionaryHelper.checkAndGet (iproject.getName ()); // 加载数据字典
		}

		Set<String> dictSet = dataDict.getChildrenMap ().keySet ();
		String[] types = new String[dictSet.size ()];

		Iterator<String> iterator = dictSet.iterator ();
		int i = 0;
		while (iterator.hasNext ()) {
			types[i++] = iterator.next ();
		}

		Composite container = (Composite) super.createDialogArea (parent);

		container.setLayout (new FillLayout (SWT.HORIZONTAL));
		// A vertical split with a zero-width sash: the top part holds the filter row and the
		// bottom part the tree.
		SashForm mainSashForm = new SashForm (container, SWT.HORIZONTAL);
		mainSashForm.setSashWidth (0);
		mainSashForm.setOrientation (SWT.VERTICAL);

		Composite composite = new Composite (mainSashForm, SWT.NONE);
		final GridLayout gl_composite = new GridLayout (3, false);
		gl_composite.marginTop = 5;
		gl_composite.marginRight = 10;
		gl_composite.marginLeft = 10;
		gl_composite.horizontalSpacing = 5;
		composite.setLayout (gl_composite);

		final Label label_catalog = new Label (composite, SWT.NONE);
		label_catalog.setLayoutData (new GridData (SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_catalog.setText ("参数过滤：");

		final Text text_name = new Text (composite, SWT.BORDER);
		final GridData gridData = new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gridData.widthHint = 400;
		text_name.setLayoutData (gridData);
		text_name.setText ("");

		final Button search_button = new Button (composite, SWT.CENTER);
		search_button.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1));
		search_button.setText ("查找");

		Composite composite_1 = new Composite (mainSashForm, SWT.NONE);
		composite_1.setLayout (new FillLayout ());

		final TreeViewer treeViewer = new TreeViewer (composite_1, SWT.MULTI | SWT.FULL_SELECTION);
		final TreeViewerContentProvider treeViewerContentProvider = new TreeViewerContentProvider ();
		treeViewer.setContentProvider (treeViewerContentProvider);
		treeViewer.setLabelProvider (new TreeViewerLabelProvider ());
		Tree tree = treeViewer.getTree ();
		tree.setLinesVisible (true);
		tree.setHeaderVisible (true);

		TreeColumn treeColumn = new TreeColumn (tree, SWT.NONE);
		treeColumn.setWidth (300);
		treeColumn.setText ("参数");

		TreeColumn treeColumn_1 = new TreeColumn (tree, SWT.NONE);
		treeColumn_1.setWidth (300);
		treeColumn_1.setText ("描述");

		TreeColumn treeColumn_2 = new TreeColumn (tree, SWT.NONE);
		treeColumn_2.setWidth (190);
		treeColumn_2.setText ("默认值");
		// Splits the height 30 to 174, so a 408 pixel area gives about 60 pixels to the filter row
		// and 348 to the tree.
		mainSashForm.setWeights (new int[] { 30, 174 });

		treeViewer.setInput (dataDict);
		// Expands two levels so the top-level groups and the parameters under them, the only items
		// okPressed accepts, are visible at once.
		treeViewer.expandToLevel (2);

		treeViewer.addSelectionChangedListener (new ISelectionChangedListener () {
			@Override
			public void selectionChanged (final SelectionChangedEvent event) {
				// Empty selections are ignored, so deselecting everything keeps the previous
				// selection in the field.
				if (event.getSelection ().isEmpty ()) {
					return;
				}
				SelectParamDialog.this.iSelection = (TreeSelection) treeViewer.getSelection ();
			}
		});

		search_button.addListener (SWT.Selection, new Listener () {
			@Override
			public void handleEvent (Event event) {
				String text = text_name.getText ();
				// The filter lives in the content provider, so the tree must be refreshed to apply
				// it, then expanded again to the same two levels.
				treeViewerContentProvider.setFilter (text);
				treeViewer.refresh ();
				treeViewer.expandToLevel (2);
			}
		});
		return container;
	}

	@Override
	public int open (TreeViewer treeViewer, int type) {
		this.type = type;
		int returnCode = super.open ();
		if (returnCode == OK) {
			// 添加
			DictNode dNode = (DictNode) treeViewer.getInput ();
			// Paths and elements come from the same selection and are walked in step, index i
			// matching each iterator step, so each path tells whether the element at that step is
			// a second-level item.
			TreePath[] treePaths = this.iSelection.getPaths ();
			int i = 0, addedCount = 0;
			Iterator iterator = this.iSelection.iterator ();
			while (iterator.hasNext ()) {
				// 只处理路径长度为2的参数对象
				TreePath treePath = treePaths[i++];
				// A path with two segments is a parameter directly under a top-level group, for
				// example group then parameter; a bare group has one segment and is skipped. The
				// iterator still advances so it stays in step with the paths.
				if (treePath.getSegmentCount () != 2) {
					iterator.next ();
					continue;
				}
				AbstractDict abstractDict = (AbstractDict) iterator.next ();
				// Names already present in the target node are skipped, and each added copy is put
				// into the node at once, so selecting the same name twice adds it only once.
				if (!dNode.containsKey (abstractDict.getName ())) {
					if (abstractDict instanceof DictNode) {
						DictNode nodeCopy = ((DictNode) abstractDict).copy ();
						// The copy is both shown in the target viewer and stored in its input
						// node, keeping the two in step while the dictionary's own entry stays
						// where it is.
						treeViewer.add (dNode, nodeCopy);
						dNode.put (nodeCopy.getName (), nodeCopy);
						addedCount++;
					} else if (abstractDict instanceof DictField) {
						DictField fieldCopy = ((DictField) abstractDict).copy ();
						treeViewer.add (dNode, fieldCopy);
						dNode.put (fieldCopy.getName (), fieldCopy);
						addedCount++;
					}
				}
			}
			// 有新参数添加
			if (addedCount != 0) {
				// The caller sees OK only when something was actually added; an OK that adds
				// nothing new is reported as CANCEL.
				return OK;
			} else {
				return CANCEL;
			}
		}
		return returnCode;
	}

	/**
	 * 点击确定按钮时的处理方法
	 */
	@Override
	protected void okPressed () {
		boolean valid = true;
		// Pressing OK with no selection shows a hint and leaves the dialog open.
		if (this.iSelection == null) {
			valid = false;
			MessageDialog.openInformation (getShell (), "提示信息", "请选择一个或多个参数！");
		} else {
			Iterator iterator = this.iSelection.iterator ();
			TreePath[] treePaths = this.iSelection.getPaths ();
			int i = 0;
			while (iterator.hasNext ()) {
				TreePath treePath = treePaths[i++];
				iterator.next ();
				// Every selected item must be a second-level parameter; the first that is not
				// shows a hint, and returning before super.okPressed keeps the dialog open.
				if (treePath.getSegmentCount () == 2) {

					continue;
				} else {
					MessageDialog.openInformation (getShell (), "提示信息", "请选择正确的参数！");
					valid = false;
					break;
				}

			}
		}

		if (!valid) {
			return;
		}
		super.okPressed ();
	}
}
