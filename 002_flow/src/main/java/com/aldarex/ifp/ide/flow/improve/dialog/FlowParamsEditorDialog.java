/*
 * Edits how the parameters of a common flow, referenced by the current activity, map onto
 * parameters of the enclosing flow. init must run before open: it parses the saved mapping string
 * into keyMap and records the activity and whether inputs or outputs are edited. createDialogArea
 * shows the enclosing flow's parameter dictionary on the left as a drag source, and the common
 * flow's parameters on the right as rows of {shown local name, ChangeBean}. Dropping a local name
 * onto a row replaces its shown name when both dictionary entries are of the same kind. getResult
 * writes the rows back into the saved mapping format.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ChangeBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.table.provider.TableViewerCommFlowAllParamLabelProvider;
import com.aldarex.ifp.ide.flow.table.provider.TableViewerCommFlowInOutLabelProvider;
import com.aldarex.ifp.ide.flow.table.provider.TreeViewerContentProvider;
import com.aldarex.ifp.ide.flow.util.CacheUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 参数映射编辑
 */
public class FlowParamsEditorDialog extends BaseDialog implements IDialog{

	/**
	 * Maps a common-flow parameter's mapping id to the local name chosen for it; init fills it,
	 * and entries keep the order of the saved string.
	 */
	private Map<String, String> keyMap = new LinkedHashMap<String, String>();
	private AbstractActivity abstractActivity;
	/**
	 * "input" selects input parameters; any other value, including the default empty string,
	 * selects output parameters.
	 */
	private String type = "";
	/**
	 * Holds the right-hand table rows, each {String shown local name with any bracketed note,
	 * ChangeBean}; it stays null when no common flow or no parameters are found, which makes
	 * getResult return an empty string.
	 */
	private List<Object[]> listObj;

	public FlowParamsEditorDialog(Shell parentShell, String title) {
		super(parentShell, title);
	}
	
	public FlowParamsEditorDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell, title, width, height);
	}
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		IProject iproject = FlowEditor.getCurrentProject();
		CacheUtil cu = CacheUtil.getInstance(iproject.getName());
		Cache commCache = cu.getCache(Constance.CACHE_COMM_FLOW);
		// Requires init to have run, since abstractActivity is null before it; the activity's
		// parent is cast to FlowProcess, and its parameter dictionary feeds the left table and
		// resolves names during drops.
		FlowProcess flowProcess = (FlowProcess) abstractActivity.getParent();
		final DictNode dictNode = flowProcess.getAllParamDict();
		
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FillLayout());
		
		SashForm sashForm = new SashForm(container, SWT.NONE);
		sashForm.setSashWidth(1);
	    
		//本业务流程入参，出参字典展示
		Composite selfComposite = new Composite(sashForm, SWT.NONE);
		FillLayout compLayout = new FillLayout();
		compLayout.marginWidth = 5;
		selfComposite.setLayout(compLayout);

		Group selfGroup = new Group(selfComposite, SWT.NONE);
		selfGroup.setText("本逻辑参数集合");
		FillLayout selfLayout = new FillLayout();
		selfLayout.marginHeight = 5;
		selfGroup.setLayout(selfLayout);

		final TableViewer selfViewer = new TableViewer(selfGroup, SWT.SINGLE | SWT.FULL_SELECTION);
		selfViewer.setLabelProvider(new TableViewerCommFlowAllParamLabelProvider());
		selfViewer.setContentProvider(new TreeViewerContentProvider());
		
		Table selfTable = selfViewer.getTable();
		selfTable.setHeaderVisible(true);   
		selfTable.setLinesVisible(true);
		
		TableLayout selfTableLayout = new TableLayout();   
		selfTable.setLayout(selfTableLayout);
		selfViewer.setColumnProperties(new String[]{"id", "name"});
		selfTableLayout.addColumnData(new ColumnWeightData(100));  
		selfTableLayout.addColumnData(new ColumnWeightData(100));
		TableColumn column0 = new TableColumn(selfTable, SWT.NONE);  
		column0.setText("本逻辑参数名称");
		TableColumn column01 = new TableColumn(selfTable, SWT.NONE);  
		column01.setText("本逻辑参数描述");
		selfViewer.setInput(flowProcess.getAllParamDict());
		
		// The drag source here and the drop target on the right table use the same operations and
		// text transfer, so they match.
		final int operations = DND.DROP_MOVE | DND.DROP_COPY;     
		Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };
		selfViewer.addDragSupport(operations, transferTypes, new DragSourceListener(){
			public void dragStart(DragSourceEvent event) {
			}
			// The dragged payload is the name of the selected local dictionary entry, which the
			// drop side looks up again in the enclosing flow's parameter dictionary.
			public void dragSetData(DragSourceEvent event) {
				IStructuredSelection selection = (IStructuredSelection)selfViewer.getSelection(); 
				AbstractDict firstElement = (AbstractDict) selection.getFirstElement();
				if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
					event.data = firstElement.getName();
				}
			}
			public void dragFinished(DragSourceEvent event) {
			}
		});
		
		
		//公有逻辑出入参字典展示
		Composite commComposite = new Composite(sashForm, SWT.NONE);
		FillLayout compLayout2 = new FillLayout();
		compLayout2.marginWidth = 5;
		commComposite.setLayout(compLayout2);
		
		Group commGroup = new Group(commComposite, SWT.NONE);
		if("input".equals(type)){
			commGroup.setText("公有逻辑输入参数集合");
		}else{
			commGroup.setText("公有逻辑输出参数集合");
		}
		FillLayout commLayout = new FillLayout();
		commLayout.marginHeight = 5;
		commGroup.setLayout(commLayout);
		
		final TableViewer commViewer = new TableViewer(commGroup, SWT.SINGLE | SWT.FULL_SELECTION);
		
		commViewer.setContentProvider(new ArrayContentProvider());
		
		Table commTable = commViewer.getTable();
		commTable.setHeaderVisible(true);   
		commTable.setLinesVisible(true);
		
		TableLayout commTableLayout = new TableLayout();   
		commTable.setLayout(commTableLayout);
		commViewer.setColumnProperties(new String[]{"refId", "id", "name"});
		commTableLayout.addColumnData(new ColumnWeightData(100));  
		commTableLayout.addColumnData(new ColumnWeightData(150)); 
		commTableLayout.addColumnData(new ColumnWeightData(100));
		TableColumn column1 = new TableColumn(commTable, SWT.NONE);  
		column1.setText("本逻辑映射参数");
		if("input".equals(type)){
			TableColumn column2 = new TableColumn(commTable, SWT.NONE);  
			column2.setText("公有逻辑输入参数");
			TableColumn column3 = new TableColumn(commTable, SWT.NONE);  
			column3.setText("公有逻辑输入参数描述");
		}else{
			TableColumn column2 = new TableColumn(commTable, SWT.NONE);  
			column2.setText("公有逻辑输出参数");
			TableColumn column3 = new TableColumn(commTable, SWT.NONE);  
			column3.setText("公有逻辑输出参数描述");
		}
		
		//获得当前逻辑的公有逻辑
		PropertyBean propertyBean = abstractActivity.getActivityBean().getPropertiesMap().get("commFlowId");
		FlowProcess fp = null;
		if(propertyBean!=null){
			String commFlowId = propertyBean.getValue();
			if(commFlowId!=null && !"".equals(commFlowId)){
				Element element = commCache.get(commFlowId);
				if(element!=null){
					fp = (FlowProcess) element.getObjectValue();
				}
			}
		}
		
		// Without a common flow, the right table keeps its columns but gets no rows or drop
		// support, and listObj stays null.
		if(fp == null){
			return container;
		}
		
		final DictNode commDictNode = fp.getAllParamDict();
		commViewer.setLabelProvider(new TableViewerCommFlowInOutLabelProvider(commDictNode));
		
		List<ChangeBean> list = null;
		if("input".equals(type)){
			list = fp.getInParamList();
		}else{
			list = fp.getOutParamList();
		}
		
		if(list!=null && list.size()>0){
			listObj = new ArrayList<Object[]>();
			for (ChangeBean cb : list) {
				// A saved mapping takes priority; otherwise the row falls back to the parameter's
				// own mapping id as the local name.
				String value = keyMap.get(cb.getMappingId());
				AbstractDict commDict = commDictNode.get(cb.getId());
				if(value!=null && !"".equals(value)){
					AbstractDict localDict = dictNode.get(value);
					// An empty result from compareAbstractDict means the kinds agree, so the saved
					// name is shown plain; otherwise the note is appended, e.g. "amt" becomes
					// "amt[类型不一致]".
					String back = compareAbstractDict(localDict, commDict);
					if("".equals(back)){
						listObj.add(new Object[]{value, cb});
					}else{
						listObj.add(new Object[]{value + back, cb});
					}
				}else{
					AbstractDict localDict = dictNode.get(cb.getMappingId());
					String back = compareAbstractDict(localDict, commDict);
					if("".equals(back)){
						// A matching default gets the [默认] suffix; getResult strips bracketed
						// suffixes, so that name then equals the mapping id and is left out of the
						// result.
						listObj.add(new Object[]{cb.getMappingId() + "[默认]", cb});
					}else{
						listObj.add(new Object[]{cb.getMappingId() + back, cb});
					}
				}
			}
			commViewer.setInput(listObj);
		}
		commViewer.addDropSupport(operations, transferTypes, new ViewerDropAdapter(commViewer){
			
			@Override
			public boolean performDrop(Object data) {
				// The target row is the {name, ChangeBean} array built above, so writing objs[0]
				// changes listObj in place, and getResult reads listObj.
				Object[] objs = (Object[]) getCurrentTarget();
				ChangeBean cb = (ChangeBean) objs[1];
				if(cb!=null){
					AbstractDict commDict = commDictNode.get(cb.getId());
					String text = (String) getCurrentEvent().data;
					AbstractDict localDict = dictNode.get(text);
					// Only a node onto a node or a field onto a field is accepted; any other
					// pairing, or a name not found locally, returns false and leaves the row
					// unchanged.
					if (commDict instanceof DictNode && localDict instanceof DictNode) {
						objs[0] = data;
						getViewer().refresh();
						return true;
					} else if (commDict instanceof DictField && localDict instanceof DictField){
						objs[0] = data;
						getViewer().refresh();
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType) {
				// Drops are accepted only directly onto a row, not before or after it.
				if (target != null && getCurrentLocation() == LOCATION_ON && TextTransfer.getInstance().isSupportedType(transferType)) {
					return true;
				}
				return false;
			}
		});

		sashForm.setWeights(new int[] { 200, 350});
		
		return container;
	}
	
	/**
	 * 比较本地逻辑字典与公有逻辑字典的类型是否一致
	 * @param localDict 本地逻辑字典
	 * @param commDict 公有逻辑字典
	 * @return
	 */
	private String compareAbstractDict(AbstractDict localDict, AbstractDict commDict){
		// Returns an empty string when both entries exist and are both DictNode or both DictField;
		// otherwise it returns a bracketed note saying which side is missing or that the kinds
		// differ.
		String backString = "";
		if(localDict==null && commDict==null){
			backString = "[两者字典都不存在]";
		}else{
			if(commDict != null){
				if(localDict==null){
					backString = "[本地字典中不存在]";
				}else if (localDict instanceof DictNode && commDict instanceof DictNode) {
					backString = "";
				} else if (localDict instanceof DictField && commDict instanceof DictField){
					backString = "";
				}else{
					backString = "[类型不一致]";
				}
			}else{
				backString = "[目标字典中不存在]";
			}
		}
		return backString;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(Object object) {
		// Expects a list whose first three entries are, in order, the saved mapping string, the
		// AbstractActivity and the type string.
		List<Object> objList = (List<Object>) object;
		String conf = (String) objList.get(0);
		if(conf!=null && !"".equals(conf.trim())){
			// The saved form is local@mappingId pairs joined by '|', so "a@x|b@y" gives keyMap x→a
			// and y→b; empty segments between separators are skipped.
			String[] confArr = conf.split("\\|");
			for (String mapping : confArr) {
				if(!"".equals(mapping)){
					String[] pair = mapping.split("@");
					keyMap.put(pair[1], pair[0]);
				}
			}
		}
		this.abstractActivity = (AbstractActivity) objList.get(1);
		this.type = (String) objList.get(2);
	}
	
	@Override
	public Object getResult() {
		if(listObj!=null){
			StringBuffer sb = new StringBuffer();
			int count = 0;
			for (Object[] objs : listObj) {
				String refString = (String) objs[0];
				ChangeBean cb = (ChangeBean) objs[1];
				if(refString!=null && !"".equals(refString)){
					// Strips bracketed notes before comparing, e.g. "x[默认]" becomes "x"; the
					// pattern is greedy, so everything from the first '[' to the last ']' is
					// removed.
					refString = refString.replaceAll("\\[.+\\]", "");
					// Rows whose local name equals the parameter's own mapping id are left out, so
					// only overrides are saved: rows ("a", mapping x) and ("y", mapping y) give
					// "a@x".
					if(!refString.equals(cb.getMappingId())){
						if(count>0){
							sb.append("|");
						}
						sb.append(refString).append("@").append(cb.getMappingId());
						count++;
					}
				}
			}
			return sb.toString();
		}
		return "";
	}
}
