/*
 * Hosts a graphical editor for a flow process model, split into three tabs: a palette beside the
 * diagram, parameter tables, and basic settings. setInput derives names and paths from the opened
 * file, loads the model through ModelPersistent and registers it in a per-project cache.
 * createPartControl then builds every tab from that model, so the model must be loaded before any
 * widget is created. Edits on the settings tab write straight into the model and run an empty
 * Command, so the command stack turns dirty and commandStackChanged refreshes the dirty marker.
 * doSave serializes, writes, deploys and re-caches the model. A workspace listener added in init
 * is removed in dispose.
 */
package com.aldarex.ifp.ide.flow.editor;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.action.CopyActivityAction;
import com.aldarex.ifp.ide.flow.action.MenuProvider;
import com.aldarex.ifp.ide.flow.action.OpenImplClassAction;
import com.aldarex.ifp.ide.flow.action.PasteActivityAction;
import com.aldarex.ifp.ide.flow.action.ReturnMainAction;
import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.FlowBean;
import com.aldarex.ifp.ide.flow.deploy.DesignFilesDeployer;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.factory.FlowProcessEditPartFactory;
import com.aldarex.ifp.ide.flow.factory.FlowProcessEditorPaletteFactory;
import com.aldarex.ifp.ide.flow.factory.FlowProcessTreeEditPartFactory;
import com.aldarex.ifp.ide.flow.improve.property.FlowPropertySheetPage;
import com.aldarex.ifp.ide.flow.listener.FlowResourceChangeListener;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.serializer.ModelPersistent;
import com.aldarex.ifp.ide.flow.util.CacheUtil;
import com.aldarex.ifp.ide.flow.util.SettingsUtil;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.EventObject;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.dom4j.Document;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gef.ui.properties.UndoablePropertySheetEntry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * 业务逻辑编辑器
 *
 */
public class FlowEditor extends GraphicalEditorWithPalette {
	
	/**
	 * Editor id string; it must match the id under which this editor is declared to the workbench.
	 */
	public static final String ID = "com.aldarex.ifp.ide.flow.editor.FlowEditor";
	
	/** 业务逻辑对象 */
	private FlowProcess processModel;

	/** 编辑模式话热键处理程序（获取删除、重做、撤销等） */
	private KeyHandler sharedKeyHandler;

	/** 是否正在保存标志 */
	private boolean editorSaving = false;

	/** 是否改变标志，改变时，保存按钮高亮加重 */
	private boolean dirty = false;

	/** 组件面板 */
	private PaletteRoot paletteRoot;

	/** 打开的文件的项目 */
	private IProject project;

	/** 打开的文件的项目所在的路径 */
	private String projectPath;
	
	/** 打开的项目的名称 */
	private String projectKey;

	/** 打开的文件的名称 */
	private String fileName;

	/** 打开的文件的类型 */
	private String fileType;

	/** 打开的文件的路径 */
	private String filePath;
	
	/** 打开的文件相对设计目录的路径 */
	private String flowFilePath;

	/** 打开的文件可导出代码的路径 */
	private String classPath;

	/** 业务逻辑、参数设置、基本设置 */
	private TabFolder tabFolder;

	/** 基本设置 */
	private Text text_opId;

	/** 继承的组件集合信息 */
	private List<ActivitySetBean> activityBeanMapList;

	/**
	 * Workspace listener created in init with a reference to this editor and removed again in
	 * dispose.
	 */
	private IResourceChangeListener listener;

	/** 是否改变标志 */
	private boolean changed = false;
	
	/** 流程信息，下在上级流程时，展示上级流程名称 */
	private Label flowInfoLabel;
	
	/** 工具条的背景色与返回按钮的图片，编辑器关闭时释放 */
	private Color toolsColor;
	/**
	 * Created in createTools together with toolsColor, and disposed alongside it in dispose.
	 */
	private Image mainImage;
	

	/**
	 * The edit domain owns the command stack that init, the tabs and the property sheet all use,
	 * so it has to exist before init runs.
	 */
	public FlowEditor() {
		setEditDomain(new DefaultEditDomain(this));
	}

	public FlowProcess getModel() {
		return processModel;
	}
	
	/**
	 * Only valid after createInfoTab has created text_opId; otherwise the field is still null.
	 */
	public void setOpId(String id) {
		text_opId.setText(id);
	}

	/**
	 * 每次重新打开编辑器时，调用这个方法，创建并监听文件的改变事件
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// Makes this editor receive command stack events, which commandStackChanged turns into
		// dirty-state refreshes.
		getCommandStack().addCommandStackListener(this);
		// 给当前工作空间添加一个监听器，FlowResourceChangeListener类实现了IResourceChangeListener
		listener = new FlowResourceChangeListener(this);
		// Only POST_CHANGE events are delivered, so the listener sees each resource delta once,
		// after it has been applied.
		Activator.plugin.getWorkSpace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
	}

	@Override
	protected void initializeGraphicalViewer() {
		GraphicalViewer viewer = getGraphicalViewer();
		// Needs the processModel built in setInput; the edit part factory turns it into the root
		// edit part of the diagram.
		viewer.setContents(processModel); // set the contents of this editor

	}

	/**
	 * 配置图形查看器
	 */
	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		// 设置角色编辑的工厂
		viewer.setEditPartFactory(new FlowProcessEditPartFactory());
		// A freeform root gives the diagram an unbounded canvas, and the scalable variant also
		// allows zooming.
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		// The viewer's own handler processes navigation keys and passes any unhandled keystroke to
		// the shared handler (delete, undo, copy and so on).
		getGraphicalViewer().setKeyHandler(new GraphicalViewerKeyHandler(getGraphicalViewer()).setParent(getCommonKeyHandler()));
		ContextMenuProvider menuProvider = new MenuProvider(viewer,getActionRegistry());
		viewer.setContextMenu(menuProvider);
		// Registering the menu with the site lets other plug-ins contribute entries to the
		// diagram's context menu.
		getSite().registerContextMenu(menuProvider, viewer);
	}

	@Override
	public void createPartControl(Composite parent) {
		// 创建3个tab
		tabFolder = new TabFolder(parent, SWT.NONE);
		// 1.业务逻辑编辑器
		createFlowTab(tabFolder);
		// 2.参数设置
		createParamsTab(tabFolder);
		// 3.流程基本设置
		createInfoTab(tabFolder);

		// Asks the workbench to query isDirty again once all widgets exist.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * tab: 基本设置
	 * 
	 * @param tabFolder
	 */
	private void createInfoTab(TabFolder tabFolder) {
		// 基本设置
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("基本设置");

		Composite composite = new Composite(tabFolder, SWT.NONE);
		tabItem.setControl(composite);
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginTop = 10;
		gl_composite.marginRight = 10;
		gl_composite.marginLeft = 10;
		gl_composite.horizontalSpacing = 10;
		composite.setLayout(gl_composite);

		Label label_opId = new Label(composite, SWT.NONE);
		label_opId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_opId.setText("逻辑标识：");

		text_opId = new Text(composite, SWT.BORDER);
		text_opId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Filled from the already loaded model; the field is kept so that setOpId can change it
		// later, and it is disabled so the id cannot be typed in.
		text_opId.setText(processModel.getId());
		text_opId.setEnabled(false);

		Label label_opName = new Label(composite, SWT.NONE);
		label_opName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_opName.setText("逻辑名称：");

		Text text_opName = new Text(composite, SWT.BORDER);
		text_opName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		text_opName.setText(processModel.getName());
		// The listener is attached after setText, so filling in the initial name is not counted as
		// an edit.
		text_opName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text)e.getSource();
				processModel.setName(text.getText());
				changeFlowInfoLabel();
				// The empty command changes nothing itself; running it makes the command stack
				// dirty and triggers commandStackChanged, which shows the unsaved marker.
				getCommandStack().execute(new Command() {
					// DO NOTHING
				});				
			}			
		});
		
		Label label_commonFlag = new Label(composite, SWT.NONE);
		label_commonFlag.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_commonFlag.setText("逻辑类型：");

		Combo combo = new Combo(composite, SWT.READ_ONLY);
		combo.setItems(new String[] {"普通", "公有"});
		GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_combo.widthHint = 129;
		combo.setLayoutData(gd_combo);
		
		// The initial selection is made before the listener is attached, so it does not mark the
		// editor dirty. Index 1 is "公有" and index 0 is "普通".
		if(processModel.isCommonFlag()) {
			combo.select(1);
		} else {
			combo.select(0);
		}

		combo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Combo cb = (Combo)e.getSource();
				String text = cb.getText();
				if("公有".equals(text)) {
					// The command runs only when the flag really flips, so re-selecting the
					// current value does not dirty the editor.
					if(!processModel.isCommonFlag()) {
						processModel.setCommonFlag(true);
						changeFlowInfoLabel();
						getCommandStack().execute(new Command() {
							// DO NOTHING
						});
					}
				} else {
					if(processModel.isCommonFlag()) {
						processModel.setCommonFlag(false);
						changeFlowInfoLabel();
						getCommandStack().execute(new Command() {
							// DO NOTHING
						});
					}	
				}
			}
		});
		
		Label label_opDesc = new Label(composite, SWT.NONE);
		label_opDesc.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		label_opDesc.setText("逻辑描述：");

		Text text_opDesc = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
		GridData gd_text_opDesc = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_text_opDesc.heightHint = 110;
		text_opDesc.setLayoutData(gd_text_opDesc);
		text_opDesc.setText(processModel.getDesc());
		text_opDesc.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text)e.getSource();
				processModel.setDesc(text.getText());
				getCommandStack().execute(new Command() {
					// DO NOTHING
				});
			}			
		});
		
		// Sets the keyboard Tab traversal order across the four fields.
		composite.setTabList(new Control[]{text_opId, text_opName, combo, text_opDesc});
	}

	/**
	 * tab: 参数设置
	 * 
	 * @param tabFolder
	 */
	private void createParamsTab(TabFolder tabFolder) {
		// 参数设置
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("参数设置");
		TabFolder paramsTabFolder = new TabFolder(tabFolder, SWT.BOTTOM);
		tabItem.setControl(paramsTabFolder);

		// 创建参数树
		FlowParamTab paramTab = new FlowParamTab(getCommandStack());
		paramTab.createParamsTree(paramsTabFolder, "所有参数", processModel.getAllParamDict(), "all");
		DictNode dictNode = new DictNode();
		// The in and out tables receive the full parameter dictionary wrapped under the "params"
		// key, presumably to offer existing parameters as choices.
		dictNode.put("params", processModel.getAllParamDict());
		paramTab.createParamsTable(paramsTabFolder, "输入参数设置", dictNode, processModel.getInParamList(), "in");
		paramTab.createParamsTable(paramsTabFolder, "输出参数设置", dictNode, processModel.getOutParamList(), "out");
	}

	/**
	 * tab: 业务逻辑编辑器
	 * 
	 * @param tabFolder
	 */
	private void createFlowTab(TabFolder tabFolder) {
		// 流程编辑
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("业务逻辑");
		// 窗口只创建2部分，左部是组件树，右部是流程图编辑器
		SashForm sashForm = new SashForm(tabFolder, SWT.NONE);
		// The left pane holds the palette and the right pane holds the toolbar stacked above the
		// diagram.
		tabItem.setControl(sashForm);

		// 左部的面板
		Composite paletteComposite = new Composite(sashForm, SWT.BORDER);
		paletteComposite.setLayout(new FillLayout());
		// 在组件面板composite生成组件列表
		createPaletteViewer(paletteComposite);

		// 右部
		Composite graphicalComposite = new Composite(sashForm, SWT.BORDER);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 10;
		gridLayout.horizontalSpacing = 3;
		gridLayout.verticalSpacing = 3;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		graphicalComposite.setLayout(gridLayout);

		// 创建工具条
		createTools(graphicalComposite);

		// 承载流程编辑器的SashForm
		SashForm viewerSashForm = new SashForm(graphicalComposite, SWT.NONE);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = SWT.FILL;
		viewerSashForm.setLayoutData(gridData);

		// 右部：流程编辑器
		Composite viewerComposite = new Composite(viewerSashForm, SWT.NONE);
		viewerComposite.setLayout(new FillLayout());
		// 在流程编辑器的composite显示流程图
		createGraphicalViewer(viewerComposite);
		// 设置组件面板与业务逻辑编辑区宽度比
		sashForm.setWeights(new int[] { 100, 500 });
	}

	/**
	 * 打开文件创建流程图
	 */
	@Override
	public void setInput(IEditorInput input) {
		super.setInput(input);
		// 获取工程文件并赋值
		IFile file = ((IFileEditorInput) input).getFile();
		String fileName = file.getName();
		// Takes the text after the last dot as the type, so "query.flow" gives "flow" and name
		// "query". With no dot, lastIndexOf is -1 and the whole name becomes the type, while the
		// name stays unchanged.
		this.fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		this.fileName = fileName.replace("." + fileType, "");
		this.filePath = file.getLocation().toString();
		this.project = file.getProject();
		this.projectKey = project.getName();
		this.projectPath = project.getLocation().toString();
		
		// 加载扩展的组件集合
		addPaletteDrawer(projectKey);
		// 保存的时候，保存的相对路径(designer开始的)
		this.flowFilePath = filePath.replace(this.projectPath + "/" + Constance.DESIGN_FOLDER + "/", "").replace("/" + file.getName(), "");
		this.classPath = SettingsUtil.getProjectClassPath(projectPath);
		// 设置标题上的文件名称
		setPartName(fileName);
		this.processModel = new FlowProcess();
		// 设置项目名称
		processModel.setProjectKey(projectKey);
		// LoadModel fills processModel in place; a return of "new" marks a freshly created file
		// and is handled after the cache update.
		String loadMsg = ModelPersistent.LoadModel(filePath, processModel, activityBeanMapList);
		// 获取逻辑路径并设置
		processModel.setPath(flowFilePath.replaceFirst(Constance.FLOW_FILE_EXTENSION + "(/)?", "").replaceAll("/", "."));
		processModel.setFilePath("/" + Constance.DESIGN_FOLDER + "/" + flowFilePath);
		// The model's id always follows the file's base name, whatever the loaded content says.
		processModel.setId(this.fileName);
		
		// 更新逻辑缓存
		updateFlowModelCache();	
		
		if(loadMsg != null && loadMsg.equals("new")) { // 如果是新建文件，打开时导出xml到conf目录下
			String exportPath = Activator.plugin.getSetting(Constance.CONF_TARGET_PATH);
			// A new file gets its XML exported at once under the configured target path's conf
			// folder, mirroring the design-folder layout.
			ModelPersistent.ExportModel(projectPath + exportPath + "conf/" + flowFilePath, this.fileName + ".xml", processModel);
		}
	}
	
	
	private void handleLoadException(Exception e) {
		this.processModel = new FlowProcess();
	}
	
	
	/**
	 * 更新流程model的缓存
	 */
	private void updateFlowModelCache() {
		// Caches are per project, keyed by projectKey; either cache may be missing, which is why
		// every use is null-checked.
		CacheUtil cu = CacheUtil.getInstance(this.projectKey);
		Cache commCache = cu.getCache(Constance.CACHE_COMM_FLOW);
		Cache privateCache = cu.getCache(Constance.CACHE_FLOW);
		String key = StringUtil.getKey(processModel.getPath(), processModel.getId());
		// Keeps the model in exactly one of the two caches, matching its common flag. Running this
		// after every save moves a flow whose type was switched on the settings tab.
		if(processModel.isCommonFlag()) { // 公有流程，把逻辑model放入公有逻辑缓存，并将其从私有逻辑缓存中删除
			if(commCache != null) {
				commCache.put(new Element(key, processModel));
			}
			if(privateCache != null && privateCache.isKeyInCache(key)) {
				if(!privateCache.remove(key)) {
					Log.logError("删除私有逻辑时出错：key=" + key);
				}
			}
		} else { // 私有流程，把逻辑model放入私有逻辑缓存，并将其从公有逻辑缓存中删除
			if(privateCache != null) {
				privateCache.put(new Element(key, processModel));
			}
			if(commCache != null && commCache.isKeyInCache(key)) {
				if(!commCache.remove(key)) {
					Log.logError("删除公有逻辑时出错：key=" + key);
				}
			}
		}		
	}


	@Override
	public void doSave(IProgressMonitor monitor) {
			editorSaving = true;
			try {
				IFile file = ((IFileEditorInput) this.getEditorInput()).getFile();
				// If the file name no longer matches fileName (changed through setFileName), the
				// content goes to a sibling file with the new name in the same folder.
				if(!file.getName().equals(this.getFileName() + Constance.FLOW_FILE_EXTENSION_POINT)) {
					file = project.getFile(file.getParent().getProjectRelativePath().toString() + "/" + this.fileName + Constance.FLOW_FILE_EXTENSION_POINT);
				}
				// 持久化
				Document document = ModelPersistent.SaveModel(fileType, processModel);
				// 将指定的字节数组写入工程文件
				file.setContents(new ByteArrayInputStream(ModelPersistent.documentToString(document).getBytes("UTF-8")), true, false, monitor);
				// 将保存之后的工程文件保存到部署文件夹中
				String targetPath = DesignFilesDeployer.deployBlFile(this.fileName, file.getLocation().toString(), this.processModel);
				// 刷新部署目录
				DesignFilesDeployer.refreshFolder(this.project, targetPath);			
		
				// 使编辑器不污染
				getCommandStack().markSaveLocation();
				this.dirty = false;
				firePropertyChange(IEditorPart.PROP_DIRTY);	
				
				// 更新逻辑缓存
				updateFlowModelCache();
			} catch (CoreException ce) {
				ce.printStackTrace();
				// 保存失败：告知用户，并让调用者（如关闭编辑器时的保存）知道保存未完成
				ErrorDialog.openError(getSite().getShell(), "保存失败", null, ce.getStatus());
				// Cancelling the monitor tells a caller such as a save-on-close that the save did
				// not finish, so the editor can stay open.
				monitor.setCanceled(true);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} finally {
				// Both flags are reset even when saving fails.
				editorSaving = false;
				this.changed = false;
			}
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Fires PROP_DIRTY only on a real change, so repeated calls with the same value cause no
	 * workbench refresh.
	 */
	public void setDirty(boolean dirty) {
		if (dirty != this.dirty) {
			this.dirty = dirty;
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	@Override
	public boolean isDirty() {
		// Dirty when either the command stack has unsaved commands or the flag was set by
		// setDirty.
		if (getCommandStack().isDirty() || this.dirty) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建组件面板
	 */
	@Override
	protected PaletteRoot getPaletteRoot() {
		// Builds a fresh "biz" palette each call and stores it, so addPaletteDrawer and
		// refreshPaletteDrawer work on the latest root returned here.
		this.paletteRoot = FlowProcessEditorPaletteFactory.createPalette("biz");
		return this.paletteRoot;
	}
	
	/**
	 * 添加组件面板的抽屉，公共activities、{projectKey}-activities
	 * @param projectKey
	 */
	public void addPaletteDrawer(String projectKey) {
		// Adds the shared and project-specific activity drawers to the stored palette, then
		// re-sets the root on the edit domain so the palette viewer shows the new drawers.
		this.activityBeanMapList = FlowProcessEditorPaletteFactory.importNewDrawer(this.paletteRoot, Constance.FLOW_FILE_EXTENSION, projectKey);	
		// 更新组件面板
		getEditDomain().setPaletteRoot(this.paletteRoot);	
	}
	

	public void refreshPaletteDrawer(String level) {
		// Only "subFlow" applies the configured sub-flow filter; any other value, including null,
		// refreshes the drawers with no filter.
		if(level != null && level.equals("subFlow")) { // 下层次流程
			FlowProcessEditorPaletteFactory.refreshDrawer(this.paletteRoot, Activator.plugin.getSetting(Constance.FLOW_SUB_FILTER));
		} else { // 上层次流程
			FlowProcessEditorPaletteFactory.refreshDrawer(this.paletteRoot, null);
		}
	}

	protected KeyHandler getCommonKeyHandler() {
		// Built once and shared. It looks actions up in the registry, which createActions has
		// already filled by the time configureGraphicalViewer calls this.
		if (sharedKeyHandler == null) {
			sharedKeyHandler = new KeyHandler();
			// Each binding pairs the character SWT reports with the key code and the Ctrl
			// modifier, so the shortcut matches the event delivered while Ctrl is held.
			sharedKeyHandler.put(KeyStroke.getPressed(SWT.DEL, SWT.DEL, 0),
					getActionRegistry().getAction(ActionFactory.DELETE.getId()));
			sharedKeyHandler.put(KeyStroke.getPressed((char) 26, 'z', SWT.CTRL),
					getActionRegistry().getAction(ActionFactory.UNDO.getId()));
			sharedKeyHandler.put(KeyStroke.getPressed((char) 25, 'y', SWT.CTRL),
					getActionRegistry().getAction(ActionFactory.REDO.getId()));
			sharedKeyHandler.put(KeyStroke.getPressed((char) 1, 'a', SWT.CTRL),
					getActionRegistry().getAction(ActionFactory.SELECT_ALL.getId()));				
			sharedKeyHandler.put(KeyStroke.getPressed((char) 3, 'c', SWT.CTRL),
					getActionRegistry().getAction(CopyActivityAction.ACTIONID));				
			sharedKeyHandler.put(KeyStroke.getPressed((char) 22, 'v', SWT.CTRL),
					getActionRegistry().getAction(PasteActivityAction.ACTIONID));				
		}
		return sharedKeyHandler;
	}

	@Override
	public void commandStackChanged(EventObject event) {
		// Every execute, undo, redo or save-location change re-fires PROP_DIRTY, so the title
		// marker follows isDirty.
		firePropertyChange(IEditorPart.PROP_DIRTY);
		super.commandStackChanged(event);
	}
	
	
	
	/**
	 * 创建流程编辑区上方的工具条及流程信息
	 */
	private void createTools(Composite graphicalComposite) {
		Composite composite = new Composite(graphicalComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 2;
		gridLayout.marginWidth = 2;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);	
		// Created with a null device, and the editor owns it, so dispose must free it.
		toolsColor = new Color(null, 204, 204, 255);
		composite.setBackground(toolsColor);	// 淡蓝色 #CCCCFF		
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gridData);		
		
		// 左边工具条
		ToolBar toolBar = new ToolBar(composite, SWT.NONE);
		toolBar.setBackground(toolsColor);	// 淡蓝色 #CCCCFF	
		GridLayout toolGridLayout = new GridLayout(1, false);
		toolGridLayout.marginHeight = 0;
		toolGridLayout.marginWidth = 0;
		toolGridLayout.horizontalSpacing = 2;
		toolBar.setLayout(toolGridLayout);	
		GridData toolGridData = new GridData();
		toolBar.setLayoutData(toolGridData);
		
		// 返回上级流程的按钮
		ToolItem mainItem = new ToolItem(toolBar, SWT.PUSH);
		// Image created here and released in dispose together with toolsColor.
		mainImage = Activator.getImageDescriptor("/icons/mainFlow.gif").createImage();
		mainItem.setImage(mainImage);
		mainItem.setToolTipText("显示主流程");
		mainItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Goes up one level only when the current flow has a parent; on the top-level flow
				// the click does nothing.
				if(FlowEditor.this.processModel.getCurrentFlow().getParent() != null) {
					FlowBean parentFlowBean = FlowEditor.this.processModel.getCurrentFlow().getParent();
					FlowEditor.this.processModel.setCurrentFlow(parentFlowBean);
					// The property event makes the diagram rebuild its children for the newly
					// current flow.
					FlowEditor.this.processModel.firePropertyChange("FlowProcess.ChildrenRefresh", null, null);
					changeFlowInfoLabel();
					// Any value other than "subFlow" restores the unfiltered palette for the
					// upper-level flow.
					FlowEditor.this.refreshPaletteDrawer("flow");
				}
			}
		});
				
		// 显示流程层次信息
		flowInfoLabel = new Label(composite, SWT.NONE);
		flowInfoLabel.setBackground(toolsColor);	// 淡蓝色 #CCCCFF	
		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		flowInfoLabel.setLayoutData(gridData);
		// Fills the label once at creation; later calls depend on flowInfoLabel existing, so
		// changeFlowInfoLabel cannot be used before createTools.
		changeFlowInfoLabel();
	}

	/**
	 * 设置流程图属性视图可用属性、提纲视图列表可用的表
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class type) {
		// Each request creates a new page. The undoable root entry sends property edits through
		// the command stack, so they can be undone and mark the editor dirty.
		if (type == IPropertySheetPage.class) {
			PropertySheetPage propertySheetPage = new FlowPropertySheetPage();
			propertySheetPage.setRootEntry(new UndoablePropertySheetEntry(getCommandStack()));
			return propertySheetPage;
		} else if (type == IContentOutlinePage.class) {
			// The outline is a tree view of the same model in the editor's edit domain.
			return new FlowProcessOutlinePage(new TreeViewer());
		}
		return super.getAdapter(type);
	}

	/**
	 * 大纲视图页面
	 */
	protected class FlowProcessOutlinePage extends ContentOutlinePage {

		public FlowProcessOutlinePage(EditPartViewer viewer) {
			super(viewer);
		}

		@Override
		public void createControl(Composite parent) {
			// The tree control has to exist before the domain, factory and contents are attached.
			getViewer().createControl(parent);
			getViewer().setEditDomain(getEditDomain());
			// 设置左侧树面板编辑工厂
			getViewer().setEditPartFactory(new FlowProcessTreeEditPartFactory());
			// 向selectionSychronizer添加当前viewer
			getSelectionSynchronizer().addViewer(getViewer());
			getViewer().setContents(getModel());
		}

		@Override
		public Control getControl() {
			return getViewer().getControl();
		}
		
		@Override
		public void dispose() {
			// Leaves the synchronizer before disposal, so the diagram no longer pushes selections
			// to a disposed tree.
			getSelectionSynchronizer().removeViewer(getViewer());
			super.dispose();
		}
		
	}
	
	
	public void setSubFlowPath(String subFlowPath){
		// Shows the given sub-flow path after the id, e.g. "q.s1" for id "q" and path "s1".
		changeFlowInfoLabel(subFlowPath);
	}

	
	/**
	 * 生成Actions
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void createActions() {
		super.createActions();
		ActionRegistry registry = getActionRegistry();
		IAction action;

		// 代码跳转
		action = new OpenImplClassAction(this);
		registry.registerAction(action);
		// Ids added to the selection actions are updated by the base editor whenever the selection
		// changes, so each action can enable or disable itself.
		getSelectionActions().add(OpenImplClassAction.ACTIONID);
		// 流程跳转
		action = new ReturnMainAction(this);
		registry.registerAction(action);
		getSelectionActions().add(ReturnMainAction.ACTIONID);
		// 拷贝活动
		action = new CopyActivityAction(this);
		registry.registerAction(action);
		getSelectionActions().add(CopyActivityAction.ACTIONID);
		// 粘贴活动
		action = new PasteActivityAction(this);
		registry.registerAction(action);
		getSelectionActions().add(PasteActivityAction.ACTIONID);
	}

	@Override
	public void dispose() {
		// Detaches the workspace listener first, so it no longer calls back into a closing editor.
		Activator.plugin.getWorkSpace().removeResourceChangeListener(listener);
		super.dispose();
		// Color and image are created together in createTools, so one null check covers both; if
		// the controls were never built, both are null.
		if (toolsColor != null) {
			toolsColor.dispose();
			mainImage.dispose();
		}
	}


	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Changing the name redirects where doSave writes, as it compares this value with the input
	 * file name.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFlowFilePath() {
		return flowFilePath;
	}

	public void setFlowFilePath(String flowFilePath) {
		this.flowFilePath = flowFilePath;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public boolean isChanged() {
		return changed;
	}

	/**
	 * Set from outside the editor; doSave always clears it in its finally block.
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	
    /**
     * @return 当前选择的工程
     */
	public static IProject getCurrentProject() {
		IProject project = null;
	    try {
	    	// Any failure along the chain (no window, no page, no active editor) is caught and
	    	// yields null, as does an input that is not a FileEditorInput.
	    	IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	    	IEditorInput editorInput = activeEditor.getEditorInput();
	    	if (editorInput instanceof FileEditorInput) {
	    		FileEditorInput input = (FileEditorInput) editorInput;
	    		IFile iFile = input.getFile();
	    		project = iFile.getProject();
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return project;	
	}
	
	/**
	 * 根据任意逻辑，获取其根逻辑
	 * 
	 * @param flowBean
	 * @return
	 */
	public static FlowBean getRootFlow(FlowBean flowBean){ 		
		// Recurses up the parent links until a flow with no parent is found, so the depth equals
		// the nesting level and a top-level flow returns itself.
		if(flowBean.getParent() != null){ 
			return getRootFlow(flowBean.getParent());
		} else {
			return flowBean;
		}
	}
	
	/**
	 * 切换流程时更改文本部分
	 */
	public void changeFlowInfoLabel() {
		changeFlowInfoLabel(null);
	}
	
	/**
	 * 
	 * @param subFlowPath
	 */
	public void changeFlowInfoLabel(String subFlowPath) {
		// Example: a common flow named "Order" with id "q" and sub path "s1" gives "[公有逻辑_Order]
		// 当前位置: q.s1"; with no name the bracket closes right after the type.
		StringBuffer text = new StringBuffer();
		if(this.processModel.isCommonFlag()){
			text.append("[公有逻辑");
		} else {
			text.append("[普通逻辑");
		}
		String name = this.processModel.getName();
		if(StringUtil.hasText(name)) {
			text.append("_").append(name).append("] ");
		} else {
			text.append("] ");
		}
		text.append("当前位置: ").append(this.processModel.getId());
		if(StringUtil.hasText(subFlowPath)) {
			text.append(".").append(subFlowPath);
		}
		flowInfoLabel.setText(text.toString());
		//为inforLabel，parent添加layout，使得长度自适应
		flowInfoLabel.getParent().layout();
	}
}
