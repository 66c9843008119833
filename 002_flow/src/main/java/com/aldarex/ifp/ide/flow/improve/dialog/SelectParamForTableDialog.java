/*
 * Lets the user pick parameters from a data dictionary shown as a filterable tree and adds them as
 * new rows to a table viewer whose input is a list of change beans. The dictionary can be passed
 * to the constructor; otherwise it is loaded for the editor's current project when the dialog area
 * is built. The tree's latest non-empty selection is kept in a field, okPressed refuses to close
 * unless every selected item is a second-level entry, and open then adds one bean per selected
 * name not yet in the list.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import com.aldarex.ifp.ide.flow.bean.ChangeBean;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.helper.DictionaryHelper;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerContentProvider;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerLabelProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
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
public class SelectParamForTableDialog extends BaseDialog implements IParamDialog<TableViewer> {

	private int type;
	private TreeSelection iSelection;
	/**
	 * Optional preloaded dictionary; null means createDialogArea loads one from the editor's
	 * current project.
	 */
	private DictNode dictNode;

	/**
	 * 构造函数
	 */
	public SelectParamForTableDialog (Shell parentShell, String title, int width, int height) {
		super (parentShell, title, width, height);
	}

	/**
	 * 构造函数 带加载的数据字典
	 * @param parentShell
	 * @param title
	 * @param width
	 * @param height
	 * @param dictNode
	 */
	public SelectParamForTableDialog (Shell parentShell, String title, int width, int height, DictNode dictNode) {
		super (parentShell, title, width, height);
		// Supplying the dictionary here avoids loading it through the editor's current project.
		this.dictNode = dictNode;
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
			// Without a preloaded dictionary an editor project must be current, since its name
			// selects the dictionary to load.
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

		SashForm mainSashForm = new SashForm (container, SWT.HORIZONTAL);
		// Sash width 0 hides the divider between the filter row and the tree.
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
		// Weights 30 and 174 give the filter row about one seventh of the height and the tree the
		// rest.
		mainSashForm.setWeights (new int[] { 30, 174 });

		treeViewer.setInput (dataDict);
		treeViewer.expandToLevel (2);

		treeViewer.addSelectionChangedListener (new ISelectionChangedListener () {
			@Override
			public void selectionChanged (final SelectionChangedEvent event) {
				// Empty selection events do not clear the field, so the last real selection stays
				// in effect.
				if (event.getSelection ().isEmpty ()) {
					return;
				}
				SelectParamForTableDialog.this.iSelection = (TreeSelection) treeViewer.getSelection ();
			}
		});

		search_button.addListener (SWT.Selection, new Listener () {
			@Override
			public void handleEvent (Event event) {
				String text = text_name.getText ();
				// The filter text takes effect only after a refresh; the tree is then expanded
				// back to two levels.
				treeViewerContentProvider.setFilter (text);
				treeViewer.refresh ();
				treeViewer.expandToLevel (2);
			}
		});

		return container;
	}

	@Override
	public int open (TableViewer tableViewer, int type) {
		this.type = type;
		int returnCode = super.open ();
		if (returnCode == OK) {
			// 添加
			@SuppressWarnings ("unchecked")
			List<ChangeBean> changeBeanList = (List<ChangeBean>) tableViewer.getInput ();
			// The selection's paths and elements are read in the same order and advanced together,
			// so treePaths[i] describes the element the iterator returns next.
			TreePath[] treePaths = this.iSelection.getPaths ();
			int i = 0, addedCount = 0;
			Iterator iterator = this.iSelection.iterator ();
			while (iterator.hasNext ()) {
				// 只处理路径长度为2的参数对象
				TreePath treePath = treePaths[i++];
				// Only two-segment paths, parameters directly under a top-level group, are
				// imported; the iterator is still advanced to keep both sequences aligned.
				if (treePath.getSegmentCount () != 2) {
					iterator.next ();
					continue;
				} else {
					AbstractDict abstractDict = (AbstractDict) iterator.next ();
					boolean listed = false;
					// Linear search by id: a parameter whose name equals an existing bean's id is
					// not added again.
					for (ChangeBean cBean : changeBeanList) {
						if (cBean.getId ().equals (abstractDict.getName ())) {
							listed = true;
							break;
						}
					}
					if (!listed) {
						// Only the id is taken from the dictionary entry; the bean's other fields
						// are left as the new bean has them.
						ChangeBean cBean = new ChangeBean ();
						cBean.setId (abstractDict.getName ());
						tableViewer.add (cBean);
						// Added to both the viewer and its input list, so the list check above
						// also catches a name selected twice in one import.
						changeBeanList.add (cBean);
						addedCount++;
					}
				}
			}
			// 有新参数添加
			if (addedCount != 0) {
				// OK only when at least one bean was added; otherwise CANCEL, even though the user
				// pressed OK.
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
		// No selection yet: show a hint and keep the dialog open.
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
				// Any selected item that is not a second-level parameter shows a hint and stops
				// the loop; skipping super.okPressed keeps the dialog open for a new choice.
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
