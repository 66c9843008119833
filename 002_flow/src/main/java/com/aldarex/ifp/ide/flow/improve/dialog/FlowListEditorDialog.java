/*
 * Lets the user pick one common flow from the current project's flow cache, shown as a filterable
 * tree, and returns that flow's cache key. createDialogArea builds a filter text above the tree.
 * Each edit pushes the text into the content provider and refreshes the tree, while a selection
 * listener records the chosen row. okPressed keeps the dialog open until a row has been chosen,
 * and getResult then turns that row into the key, so it is read after open returns OK.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerCommFlowLabelProvider;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerCommFlowProvider;
import com.aldarex.ifp.ide.flow.util.CacheUtil;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import net.sf.ehcache.Cache;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class FlowListEditorDialog extends BaseDialog implements IDialog{
	
	private String text = "";
	/**
	 * Holds the last non-empty tree selection; it stays null until the user selects a row, which
	 * okPressed checks.
	 */
	private TreeSelection iSelection;

	public FlowListEditorDialog(Shell parentShell, String title) {
		super(parentShell, title);
	}
	
	public FlowListEditorDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell, title, width, height);
	}
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		IProject iproject = FlowEditor.getCurrentProject();
		// Caches are kept per project, keyed by the current project's name.
		CacheUtil cu = CacheUtil.getInstance(iproject.getName());
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		SashForm sashForm = new SashForm(container, SWT.HORIZONTAL);
		// A zero-width sash with vertical orientation stacks the filter row over the tree with no
		// visible divider, and the weights set below split the height 30 to 174.
		sashForm.setSashWidth(0);
		sashForm.setOrientation(SWT.VERTICAL);
		
		Composite composite = new Composite(sashForm, SWT.NONE);
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginTop = 5;
		gl_composite.marginRight = 10;
		gl_composite.marginLeft = 10;
		gl_composite.horizontalSpacing = 5;
		composite.setLayout(gl_composite);
		
		final Label label_catalog = new Label(composite, SWT.NONE);
		label_catalog.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_catalog.setText("过滤：");

		final Text text_name = new Text(composite, SWT.BORDER);
		text_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		text_name.setText("");
		
		Composite composite2 = new Composite(sashForm, SWT.NONE);
		composite2.setLayout(new FillLayout());
		
		final TreeViewer treeViewer = new TreeViewer(composite2, SWT.SINGLE | SWT.FULL_SELECTION);
		final TreeViewerCommFlowProvider flowListContentProvider = new TreeViewerCommFlowProvider();
		treeViewer.setContentProvider(flowListContentProvider);
		treeViewer.setLabelProvider(new TreeViewerCommFlowLabelProvider());
		
		Tree tree = treeViewer.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		
		TreeColumn treeColumn = new TreeColumn(tree, SWT.NONE);
		treeColumn.setWidth(300);
		treeColumn.setText("编号");

		TreeColumn treeColumn_1 = new TreeColumn(tree, SWT.NONE);
		treeColumn_1.setWidth(200);
		treeColumn_1.setText("名称");

		TreeColumn treeColumn_2 = new TreeColumn(tree, SWT.NONE);
		treeColumn_2.setWidth(300);
		treeColumn_2.setText("描述");

		sashForm.setWeights(new int[] { 30, 174 });
		
		Cache commCache = cu.getCache(Constance.CACHE_COMM_FLOW);
		// Without the common-flow cache the tree gets no input and stays empty.
		if(commCache!=null){
			treeViewer.setInput(commCache);
		}
		
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Ignoring empty selections means a deselection does not clear the previous
				// choice.
				if (event.getSelection().isEmpty()) {
	                return;
	            }
				iSelection = (TreeSelection) event.getSelection();
			}
		});
		
		text_name.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.getSource();
	            // Every keystroke resets the provider's filter and refreshes the whole tree, so
	            // rows are checked again against the new text.
	            flowListContentProvider.setFilter(text.getText());
				treeViewer.refresh();
			}
		});
		
		return container;
	}
	
	@Override
	public void init(Object object) {
		// The value must be a String or null, otherwise the cast throws ClassCastException.
		this.text = (String) object;
	}
	
	@Override
	public Object getResult() {
		// This is only meaningful after OK has accepted a selection. The result is the flow's cache
		// key: path "a.b" and id "x" give "a.b.x", an empty path gives "x".
		FlowProcess fp = (FlowProcess) iSelection.getFirstElement();
		return StringUtil.getKey(fp.getPath(), fp.getId());
	}
	
    @Override
    protected void okPressed() {
    	//判断有没有选中项
    	if (iSelection == null) {
    		// Returning without calling super leaves the dialog open so the user can still select
    		// a row.
    		MessageDialog.openInformation(getShell(), "提示信息", "请选择一个公有逻辑！");
    		return;
		}
    	super.okPressed();
    }
}
