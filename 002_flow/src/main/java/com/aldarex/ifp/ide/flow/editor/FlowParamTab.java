/*
 * Builds the parameter tabs of a flow editor page: one tree tab over a DictNode dictionary and
 * table tabs listing ChangeBean mappings for input and output. Each tab gets a side column of add,
 * delete and modify buttons whose enabled state follows the viewer's selection. Edits are made by
 * IParamDialog implementations opened on the viewer, or by removing entries here directly. After a
 * confirmed edit an empty GEF Command is executed on the shared CommandStack, so stack listeners
 * see a change although the command itself does nothing. The tree's add and delete handlers
 * refresh both tables, so createParamsTable must have run for "in" and for another type first.
 */
package com.aldarex.ifp.ide.flow.editor;

import com.aldarex.ifp.ide.flow.bean.ChangeBean;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.improve.dialog.IParamDialog;
import com.aldarex.ifp.ide.flow.improve.dialog.SelectParamDialog;
import com.aldarex.ifp.ide.flow.improve.dialog.SelectParamForTableDialog;
import com.aldarex.ifp.ide.flow.improve.dialog.UpdateInOutParamDialog;
import com.aldarex.ifp.ide.flow.improve.dialog.UpdateParamDialog;
import com.aldarex.ifp.ide.flow.table.provider.InParamTableViewerLabelProvider;
import com.aldarex.ifp.ide.flow.table.provider.OutParamTableViewerLabelProvider;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerContentProvider;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerLabelProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class FlowParamTab {
	/**
	 * Shared with the owning editor; every accepted edit in any tab is reported through it.
	 */
	private CommandStack commandStack;
	/**
	 * Set by createParamsTable for type "in" and null until then; the tree's add and delete
	 * buttons refresh it.
	 */
	private TableViewer tvInput;
	/**
	 * Set by createParamsTable for any type other than "in"; refreshed by the tree's buttons
	 * alongside tvInput.
	 */
	private TableViewer tvOutput;
	public FlowParamTab(CommandStack commandStack){
		this.commandStack = commandStack;
	}
	/**
	 * 创建变量选择界面
	 * @param tabFolder
	 * @param title
	 * @param dictNode 
	 * @return
	 */
	public TreeViewer createParamsTree(TabFolder tabFolder,String title,DictNode dictNode,String type){
		final TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(title);
		
		SashForm sashForm = new SashForm(tabFolder, SWT.HORIZONTAL);
		tabItem.setControl(sashForm);
		// MULTI lets several rows be selected at once; the delete button works on all of them.
		final TreeViewer treeViewer = new TreeViewer(sashForm, SWT.MULTI|SWT.FULL_SELECTION);
		treeViewer.setContentProvider(new TreeViewerContentProvider());
		treeViewer.setLabelProvider(new TreeViewerLabelProvider());
		
		Tree tree = treeViewer.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		
		TreeColumn treeColumn = new TreeColumn(tree, SWT.NULL);
		treeColumn.setWidth(250);
		treeColumn.setText("参数");
		
		TreeColumn treeColumnDesc = new TreeColumn(tree, SWT.NULL);
		treeColumnDesc.setWidth(150);
		treeColumnDesc.setText("描述");
		
		TreeColumn treeColumnDefault = new TreeColumn(tree, SWT.NULL);
		treeColumnDefault.setWidth(150);
		treeColumnDefault.setText("默认值");

		// A null dictionary is swapped for an empty local node so the viewer and buttons still
		// have something to work on; the caller never sees this node.
		if(dictNode == null) {
			dictNode = new DictNode();
		}
		treeViewer.setInput(dictNode);

		/**
		 *  增加
		 * **/
		Composite composite = new Composite(sashForm,SWT.NULL);
			GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.verticalSpacing=10;
		composite.setLayout(gl_composite);

		createAllButton(composite,treeViewer,dictNode,type);
		// Gives the tree seven eighths of the width and the button column one eighth.
		sashForm.setWeights(new int[] { 700, 100 });
		return treeViewer;
	}
	/**
	 * 创建变量表格界面
	 * @param tabFolder
	 * @param title 标题
	 * @param dictNode 
	 * @return
	 */
	public TableViewer createParamsTable(TabFolder tabFolder,String title,DictNode dictNode,List<ChangeBean> list,String type){
		// Allocated per table; the dispose listener below frees them when the table goes away.
		final Color selectedForeground = new Color(Display.getDefault(), 10, 20, 30);
		final Color selectedBackground = new Color(Display.getDefault(), 100, 100, 100);
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(title);
		SashForm sashForm = new SashForm(tabFolder, SWT.HORIZONTAL);
		tabItem.setControl(sashForm);
		TableViewer tv = new TableViewer(sashForm, SWT.MULTI|SWT.FULL_SELECTION);
		final Table table = tv.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		final TableLayout layout = new TableLayout();
		table.setLayout(layout);
		// 表格释放时释放选中行的颜色
		table.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				selectedForeground.dispose();
				selectedBackground.dispose();
			}
		});
		// type must not be null here. Any value other than "in" takes the output branch, and a
		// second call for the same kind overwrites the stored viewer.
		if(type.equals("in")){
			tvInput = tv;
			tv.setColumnProperties(new String[] { "id","name" });
			layout.addColumnData(new ColumnWeightData(100));
			layout.addColumnData(new ColumnWeightData(100));
			new TableColumn(table, SWT.NONE).setText("本逻辑参数");
			new TableColumn(table, SWT.NONE).setText("来源参数");
			// dictNode is not defaulted here as in createParamsTree, so it must be non-null with a
			// "params" entry that is a DictNode.
			tv.setLabelProvider(new InParamTableViewerLabelProvider((DictNode)dictNode.get("params")));
		}else{
			tvOutput = tv;
			tv.setColumnProperties(new String[] {"id","name" });
			layout.addColumnData(new ColumnWeightData(100));
			layout.addColumnData(new ColumnWeightData(100));
			new TableColumn(table, SWT.NONE).setText("本逻辑参数");
			new TableColumn(table, SWT.NONE).setText("目标参数");
			tv.setLabelProvider(new OutParamTableViewerLabelProvider((DictNode)dictNode.get("params")));
		}
		tv.setContentProvider(new ArrayContentProvider());
		// The delete button later casts the input back to this same list and removes entries from
		// it in place.
		tv.setInput(list);
		// Repaints every row on each selection event: selected rows get the custom colours and the
		// rest are reset to the default colours (null). For example, with three rows and only row
		// 1 selected, row 1 is coloured and rows 0 and 2 are cleared.
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int total = table.getItemCount();
				TableItem item;
				for (int i = 0; i < total; i++) {
					item = table.getItem(i);
					if (table.isSelected(i)) {
						item.setBackground(selectedBackground);
						item.setForeground(selectedForeground);
					} else {
						item.setBackground(null);
						item.setForeground(null);
					}
				}
			}
		});
		
		/*
		 * 增加
		 */
		Composite composite = new Composite(sashForm,SWT.NULL);
			GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.verticalSpacing=10;
		composite.setLayout(gl_composite);
		
		createButton(composite,tv,type,dictNode);
		sashForm.setWeights(new int[] { 700, 100 });
		return tv;
	}

	public void createButton(Composite composite,final TableViewer tableViewer, final String type, final DictNode dictNode) {
		// Taken once when the buttons are built; every dialog and message from these buttons uses
		// it as parent.
		final Shell shell = Display.getDefault().getActiveShell();
		
		final Button add_button=new Button(composite,SWT.CENTER);
		add_button.setText("添加");
		GridData gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.grabExcessHorizontalSpace=true;
		add_button.setLayoutData(gridData);
			
		final Button del_button=new Button(composite,SWT.CENTER);
		del_button.setText("删除");
		// Delete and modify start disabled; the selection listener at the end of this method
		// enables them.
		del_button.setEnabled(false);
		gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.grabExcessHorizontalSpace=true;
		del_button.setLayoutData(gridData);

		final Button upd_button=new Button(composite,SWT.CENTER);
		upd_button.setText("修改");
		upd_button.setEnabled(false);
		gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.grabExcessHorizontalSpace=true;
		upd_button.setLayoutData(gridData);

		Listener listener=new Listener(){
			public void handleEvent(Event event) {
				if(event.widget==add_button){
					IParamDialog pdialog;
					if("in".equals(type)){
						pdialog = new SelectParamForTableDialog(shell, "添加输入参数", 800, 500,dictNode);
					}else{
						pdialog = new SelectParamForTableDialog(shell, "添加输出参数", 800, 500,dictNode);
					}
					// The dialog changes the viewer's data itself; only an OK result reports a
					// change on the command stack.
					int r =pdialog.open(tableViewer, 0);
					if(r==Window.OK){
						commandStack.execute(new Command(){});
					}
				} else if(event.widget==del_button){
					// With an empty selection the message is shown and the count check below is
					// then false, so nothing else happens.
					if(tableViewer.getSelection().isEmpty()){	
						MessageDialog.openInformation(shell, "提示信息", "请至少选择一行进行删除！");  
					}
					if(tableViewer.getTable().getSelectionCount() > 0 ){
						List<ChangeBean> changeBeanList =(List<ChangeBean>) tableViewer.getInput();
						IStructuredSelection iSelection = (IStructuredSelection)tableViewer.getSelection();
						Iterator iterator = iSelection.iterator();
						while(iterator.hasNext()){
							ChangeBean changeBean = (ChangeBean)iterator.next();
							// Matches by id and removes only the first list entry with that id per
							// selected bean. For example, ids [a, b, c] with b selected leaves [a,
							// c].
							for(int i=0;i<changeBeanList.size();i++){
								ChangeBean cBean = changeBeanList.get(i);
								if(cBean.getId().equals(changeBean.getId())){
									changeBeanList.remove(i);
									break;
								}
							}
						}
						// Removes the rows from the viewer directly instead of re-reading the
						// input list.
						tableViewer.remove(iSelection.toArray());
						commandStack.execute(new Command(){});
					}
				} else if(event.widget==upd_button){
					Table table = tableViewer.getTable();
					// Modify needs exactly one selected row; zero or several rows show a message
					// instead.
					if(table.getSelectionCount()==1){		
						IParamDialog pdialog;
						if("in".equals(type)){
							pdialog = new UpdateInOutParamDialog(shell, "修改来源参数", 400, 250);
						}else{
							pdialog = new UpdateInOutParamDialog(shell, "修改目标参数", 400, 250);
						}
						int r =pdialog.open(tableViewer, 1);
						if(r==Window.OK){
							commandStack.execute(new Command(){});
						}		
					}else{
						MessageDialog.openInformation(shell, "提示信息", "请选择一行进行修改！"); 
					}

				}
			}
		};
		add_button.addListener(SWT.Selection, listener);
		del_button.addListener(SWT.Selection, listener);
		upd_button.addListener(SWT.Selection, listener);
		
		// No selection disables both buttons, one or more rows enables delete, and exactly one row
		// also enables modify.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection iSelection = (IStructuredSelection)tableViewer.getSelection();
				if(iSelection.isEmpty()){
					del_button.setEnabled(false);
					upd_button.setEnabled(false);
					return;
				}
				del_button.setEnabled(true);
				if(tableViewer.getTable().getSelectionCount()==1){
					upd_button.setEnabled(true);
				}else{
					upd_button.setEnabled(false);
				}
			} 
		});
	}

	public void createAllButton(Composite composite,final TreeViewer treeViewer, final DictNode dictNode, final String type) {
		// Same shell rule as in createButton: the active shell at construction parents every
		// dialog.
		final Shell shell = Display.getDefault().getActiveShell();
		
		final Button add_button=new Button(composite,SWT.CENTER);
		add_button.setText("添加");
		GridData gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.grabExcessHorizontalSpace=true;
		add_button.setLayoutData(gridData);
			
		final Button del_button=new Button(composite,SWT.CENTER);
		del_button.setText("删除");
		del_button.setEnabled(false);
		gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.grabExcessHorizontalSpace=true;
		del_button.setLayoutData(gridData);
		
		final Button upd_button=new Button(composite,SWT.CENTER);
		upd_button.setText("设置默认值");
		upd_button.setEnabled(false);
		gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.grabExcessHorizontalSpace=true;
		upd_button.setLayoutData(gridData);

		Listener listener=new Listener(){
			public void handleEvent(Event event) {
				
				if(event.widget==add_button){
					IParamDialog pdialog = new SelectParamDialog(shell, "选择参数", 800, 500);
					// On OK both tables are refreshed after the command, so tvInput and tvOutput
					// must already exist.
					int r =pdialog.open(treeViewer, 0);
					if(r==Window.OK){
						commandStack.execute(new Command(){});
						tvInput.refresh();
						tvOutput.refresh();
					}
				} else if(event.widget==del_button){
					// An empty selection shows the message and then yields no paths, so the block
					// below is skipped.
					if(treeViewer.getSelection().isEmpty()){	
						MessageDialog.openInformation(shell, "提示信息", "请至少选择一行进行删除！");  
					}
					
					DictNode dNode = (DictNode)treeViewer.getInput();
					
					TreeSelection iSelection = (TreeSelection)treeViewer.getSelection();
					TreePath[] tPaths = iSelection.getPaths();
					if( tPaths.length > 0 ){
						for(TreePath tPath : tPaths){
							// Only top-level entries are removed, from the input node's children
							// map by name. Deeper paths are skipped silently, yet the command and
							// table refreshes still run.
							if(tPath.getSegmentCount()==1){//仅能删除第一层级
								AbstractDict abstractDict = (AbstractDict)tPath.getFirstSegment();
								dNode.getChildrenMap().remove(abstractDict.getName());
								treeViewer.remove(tPath);
								treeViewer.refresh();
							}
						}
						commandStack.execute(new Command(){});
						tvInput.refresh();
						tvOutput.refresh();
					}
					
				} else if(event.widget==upd_button){
					Tree tree = treeViewer.getTree();
					// Only a single selected row opens the dialog; any other count does nothing,
					// without a message.
					if(tree.getSelectionCount()==1){
						IParamDialog pdialog = new UpdateParamDialog(shell, "修改默认值", 400, 250);
						int r =pdialog.open(treeViewer, 0);
						if(r==Window.OK){
							commandStack.execute(new Command(){});
						}		
					}

				}
			}
		};
		add_button.addListener(SWT.Selection, listener);
		del_button.addListener(SWT.Selection, listener);
		upd_button.addListener(SWT.Selection, listener);
		
		// Delete is enabled only when every selected path is top-level, so selecting a top-level
		// node together with one of its children disables it.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				TreeSelection iSelection = (TreeSelection)treeViewer.getSelection();
				if(iSelection.isEmpty()){
					del_button.setEnabled(false);
					upd_button.setEnabled(false);
					return;
				}
				
				TreePath[] tPaths = iSelection.getPaths();
				boolean delFlag = true;
				if( tPaths.length > 0 ){
					for(TreePath tPath : tPaths){
						if(tPath.getSegmentCount()!=1){//仅能删除第一层级
							delFlag = false;
						}
					}
				}
				if(delFlag){
					del_button.setEnabled(true);
				}else{
					del_button.setEnabled(false);
				}
				// Set-default is enabled only for exactly one selected top-level DictField;
				// tPaths[0] exists because the count is one.
				if(treeViewer.getTree().getSelectionCount()==1){
					if(tPaths[0].getSegmentCount()==1 && tPaths[0].getFirstSegment() instanceof DictField){
						upd_button.setEnabled(true);
					}else{
						upd_button.setEnabled(false);
					}
				}else{
					upd_button.setEnabled(false);
				}
			} 
		});
	}
}
