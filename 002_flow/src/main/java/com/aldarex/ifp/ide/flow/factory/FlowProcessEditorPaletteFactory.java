/*
 * Builds the editor's left-hand GEF palette. createPalette makes a root that holds only the tool
 * group. importNewDrawer then adds to that same root one closed drawer per activity set fetched
 * through ActionHelper, with one entry per activity. refreshDrawer later shows or hides those
 * entries by id. The entries carry PaletteTemplateFactory instances, so each drop creates an
 * Activity from a copy of its bean.
 */
package com.aldarex.ifp.ide.flow.factory;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.helper.ActionHelper;
import com.aldarex.ifp.ide.flow.model.Activity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * 左侧组件面板工厂
 */
public class FlowProcessEditorPaletteFactory {

	/**
	 * 创建左侧组件面板
	 */
	public static PaletteRoot createPalette(String type) {
		PaletteRoot palette = new PaletteRoot();
		palette.add(createToolsGroup(palette));
		return palette;
	}
	
	/**
	 * Returns the fetched list even when it is null or empty, so the caller can see what was
	 * loaded; drawers are built only for a non-empty list.
	 */
	public static List<ActivitySetBean> importNewDrawer(PaletteRoot paletteRoot, String type, String projectKey) {
		List<ActivitySetBean> activityBeanMapList = ActionHelper.checkAndGet(projectKey, type);
		if (activityBeanMapList != null && activityBeanMapList.size() > 0) {
			createPartDrawer(paletteRoot, activityBeanMapList);
		}
		return activityBeanMapList;
	}
	
	/**
	 * Only entries inside drawers directly under the root are touched, so the tool group, which is
	 * a PaletteGroup, always stays visible.
	 */
	public static void refreshDrawer(PaletteRoot paletteRoot, String filterString) {
		List<?> list = paletteRoot.getChildren();
		for (Object obj : list) {
			if (obj instanceof PaletteDrawer) {
				PaletteDrawer paletteDrawer = (PaletteDrawer)obj;
				List<?> pdList = paletteDrawer.getChildren();
				for (Object o : pdList) {
					if (o instanceof CombinedTemplateCreationEntry) {
						CombinedTemplateCreationEntry component = (CombinedTemplateCreationEntry)o;
						// Ids must be wrapped in '#'. For example, the filter "#a#b#" hides the
						// entry with id "a", but "#ab#" does not. A null filter makes every entry
						// visible again.
						if (filterString != null && filterString.indexOf("#" + component.getId() + "#") >= 0) {
							component.setVisible(false);
						} else {
							component.setVisible(true);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * 创建编辑工具组
	 * @return
	 */
	private static PaletteContainer createToolsGroup(PaletteRoot palette) {

		PaletteGroup toolGroup = new PaletteGroup("Tools");
		ToolEntry tool = new PanningSelectionToolEntry("选取");
		toolGroup.add(tool);
		// The selection tool becomes the default entry, so the palette falls back to it after
		// another tool finishes.
		palette.setDefaultEntry(tool);

		// 选中节点之后，添加对应连接线
		toolGroup.add(new ConnectionCreationToolEntry("连线", "创建节点连线", new CreationFactory() {
			@Override
			public Object getNewObject() {
				return null;
			}

			@Override
			public Object getObjectType() {
				return new Integer(1);
			}
		}, ImageDescriptor.createFromFile(Activator.class, "/icons/link.gif"),
				ImageDescriptor.createFromFile(Activator.class, "/icons/link.gif")));

		return toolGroup;
	}

	/**
	 * Each activity set becomes one drawer, in list order, appended after whatever the root
	 * already holds.
	 */
	private static void createPartDrawer(PaletteRoot paletteRoot, List<ActivitySetBean> activitySetBeanList) {
		for (ActivitySetBean activitySetBean : activitySetBeanList) {
			PaletteDrawer componentsDrawer = new PaletteDrawer(activitySetBean.getName());
			//增加普通节点组件
			Map<String, ActivityBean> configMap = activitySetBean.getActivityBeanMap();
            if (configMap != null && configMap.size() > 0) {
            	String icon = "/icons/node.gif";
                Iterator<Map.Entry<String, ActivityBean>> configIterator = configMap.entrySet().iterator();
                while (configIterator.hasNext()) {
                	// tempIcon is reset for every activity, so a custom icon from one entry never
                	// carries over to the next.
                	String tempIcon = icon;
                    Map.Entry<String, ActivityBean> configEntry = configIterator.next();
                    String key = configEntry.getKey();
                    ActivityBean activityBean = configEntry.getValue();
                    String beanIcon = activityBean.getIcon();
                    if (beanIcon == null || beanIcon.equals("")) {
                    	//没有图标时，使用默认节点图标
                    	activityBean.setIcon(tempIcon);
                    } else {
                    	tempIcon = beanIcon;
                    }
                    

                    // The bean is kept as a template; PaletteTemplateFactory copies it on each
                    // creation, so dropped activities do not share one bean.
                    CombinedTemplateCreationEntry component = new CombinedTemplateCreationEntry(activityBean.getName(), activityBean.getDesc(),
                    		Activity.class, new PaletteTemplateFactory(Activity.class, activityBean),
                    		ImageDescriptor.createFromFile(Activator.class, tempIcon),
                    		ImageDescriptor.createFromFile(Activator.class, tempIcon));
                    // This id is what refreshDrawer looks for between '#' marks.
                    component.setId(activityBean.getId());
                    componentsDrawer.add(component);
                }
            }

            // The drawer is added even when the set has no activities, leaving an empty closed
            // drawer.
            componentsDrawer.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);
            paletteRoot.add(componentsDrawer);
		}
	}
}
