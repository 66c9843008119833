/*
 * Controller for one activity node in the flow diagram. It builds a rectangle figure holding a
 * text label and an icon taken from the model's ActivityBean, and keeps that figure in step with
 * the model by listening for property events between activate and deactivate. Every transition
 * attached to the node uses one shared chopbox anchor. An open request (double-click) navigates
 * from the node: sub-flow and asynchronous activities switch the parent FlowProcess to a child
 * FlowBean, common-logic activities open a cached flow file in a FlowEditor, and any other
 * activity opens its implementing Java type.
 */
package com.aldarex.ifp.ide.flow.editPart;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.FlowBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.editor.FlowEditor;
import com.aldarex.ifp.ide.flow.helper.ActionBeanHelper;
import com.aldarex.ifp.ide.flow.improve.draw2d.LabelEx;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.model.ModelElement;
import com.aldarex.ifp.ide.flow.policy.AbstractActivityComponentEditPolicy;
import com.aldarex.ifp.ide.flow.policy.AbstractActivitySelectionEditPolicy;
import com.aldarex.ifp.ide.flow.policy.TransitionGraphicalNodeEditPolicy;
import com.aldarex.ifp.ide.flow.util.CacheUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jdt.internal.ui.JavaUIMessages;
import org.eclipse.jdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class AbstractActivityEditPart extends AbstractGraphicalEditPart
	implements PropertyChangeListener, NodeEditPart {
    
    
    /**
     * Created lazily on first request and then reused, so source and target connections all attach
     * to the same anchor.
     */
    private ConnectionAnchor anchor;
    
    /** The icon of the figure, released in deactivate. */
    private Image image;
    
    protected ConnectionAnchor getConnectionAnchor() {
        if (anchor == null) {
            anchor = new ChopboxAnchor(getFigure());
        }
        return anchor;
    }
    
    /**
     * Dispatches on the event name: size and location changes re-lay out the figure, transition
     * changes rebuild the matching connection lists, and a text change updates the label in place.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        String prop = evt.getPropertyName();
        
        if ( "Activity.Size".equals(prop)
                || "Activity.Location".equals(prop)) {
            refreshVisuals();
        } else if ("Activity.SourceTran".equals(prop)) {
            refreshSourceConnections();

        } else if ("Activity.TargetTran".equals(prop)) {
            refreshTargetConnections();
            
        } else if ("Activity.Text".equals(prop)) {
            // The text label sits at child index 0 because createFigure adds it at index 0, before
            // adding the icon at index 1; reordering those adds would make this cast pick the
            // wrong child.
            RectangleFigure rectangleFigure = (RectangleFigure )getFigure();
            LabelEx label = (LabelEx )rectangleFigure.getChildren().get(0);
            label.setText((String)evt.getNewValue());
        }
    }
    
    /**
     * The label text comes from the bean's description property, and the icon is loaded from the
     * path the bean names relative to this class.
     */
    protected IFigure createFigure() {
        IFigure f =  new RectangleFigure();
        
        f.setLayoutManager(new BorderLayout());
        f.setOpaque(true); // non-transparent figure
        AbstractActivity activityModel = (AbstractActivity )getModel();
        ActivityBean activityBean = activityModel.getActivityBean();
        
        LabelEx label = new LabelEx();
        label.setText( activityBean.getPropertiesMap().get(Constance.PRPPERTIES_DESC).getValue());
        f.add(label, BorderLayout.BOTTOM , 0);
        
        Label imageLabel = new Label();
        // The Image is an SWT resource that this part owns; deactivate disposes of it, so it must
        // not be handed to figures that outlive this part.
        image = ImageDescriptor.createFromFile( this.getClass(), activityBean.getIcon() ).createImage();
        imageLabel.setIcon( image );
        f.add(imageLabel, BorderLayout.TOP , 1);  
        
        return f;
    }
    
    /**
     * The component policy handles deletion, the graphical node policy handles creating and
     * reconnecting transitions, and the custom policy draws selection feedback.
     */
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new AbstractActivityComponentEditPolicy());
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new TransitionGraphicalNodeEditPolicy());    
        
        installEditPolicy("Feedback Layer", new AbstractActivitySelectionEditPolicy());
    }
    
    /**
     * The isActive guard stops a repeated activate from registering the listener twice, which
     * would make each model event refresh the figure twice.
     */
    public void activate() {	
        if (!isActive()) {
            super.activate();
            ((ModelElement) getModel()).addPropertyChangeListener(this);
        }
    }

    /**
     * Unregisters from the model and releases the icon only once; after this the figure must not
     * be shown again without a new image.
     */
    public void deactivate() {
        if (isActive()) {
            super.deactivate();
            ((ModelElement) getModel()).removePropertyChangeListener(this);
            if (image != null) {
                image.dispose();
                image = null;
            }
        }
    }
    
    private AbstractActivity getCastedModel() {
       return (AbstractActivity) getModel();
    }
    
    /**
     * Places the figure using the model's location and size as an XY constraint in the parent's
     * layout.
     */
    protected void refreshVisuals() {
    	Rectangle bounds = new Rectangle(
    			getCastedModel().getLocation(),
    			getCastedModel().getSize());
        ((GraphicalEditPart) getParent()).setLayoutConstraint(
                this, getFigure(), bounds);
    }
    
    /**
     * All four anchor methods return the same chopbox anchor, so connections point at the figure's
     * bounds whatever the request or connection is.
     */
    public ConnectionAnchor getSourceConnectionAnchor(
            ConnectionEditPart connectionEditPart) {
        return getConnectionAnchor();
    }

    public ConnectionAnchor getSourceConnectionAnchor(Request request) {
        return getConnectionAnchor();
    }

    public ConnectionAnchor getTargetConnectionAnchor(
            ConnectionEditPart connectionEditPart) {
        return getConnectionAnchor();
    }

    public ConnectionAnchor getTargetConnectionAnchor(Request request) {
        return getConnectionAnchor();
    }
    
    /**
     * These two lists are what refreshSourceConnections and refreshTargetConnections compare with
     * existing connection parts when the SourceTran and TargetTran events arrive.
     */
    protected List getModelSourceConnections() {
    	return getCastedModel().getSourceTransitions();
    }

    protected List getModelTargetConnections() {
    	return getCastedModel().getTargetTransitions();
    }
    
    /**
     * Only REQ_OPEN is handled. The part acted on is the first element of the viewer's selection,
     * not necessarily this instance, and nothing happens when that element is not an activity.
     */
    public void performRequest(Request req) {
        if (req.getType().equals(RequestConstants.REQ_OPEN)) {
        	
        	AbstractActivityEditPart editPart = getSelectedActivityEditPart( getViewer().getSelection() );
        	AbstractActivity abstractActivity = editPart != null ? (AbstractActivity )editPart.getModel() : null;
        	if (abstractActivity != null) {
        		
	        	ActivityBean activityBean = abstractActivity.getActivityBean();
	        	if (activityBean != null) {
	        		
	        		//处理子流程
		        	if (Constance.FLOW_SUB_ACTION.equals(activityBean.getId())) {
		        		// The subFlowId value names the child flow; a missing property, null or
		        		// empty value leaves the diagram unchanged.
		        		PropertyBean propertyBean = activityBean.getPropertiesMap().get("subFlowId");
		        		if (propertyBean != null) {
		        			String subFlowName = propertyBean.getValue();
		        			if (subFlowName != null && ! "".equals(subFlowName)) {
		        				
								FlowProcessEditPart parentEditPart = (FlowProcessEditPart )editPart.getParent();
								FlowProcess flowProcess = (FlowProcess )parentEditPart.getModel();
								
			        			FlowBean currentFlow = flowProcess.getCurrentFlow();
								Map<String, FlowBean> childMap = currentFlow.getChildMap();
								FlowBean subFlow = null;
								// Reuses the existing child flow under that name, or creates an
								// empty one whose parent is the current flow and registers it, so
								// opening the same sub-flow again returns to the same FlowBean.
								if (childMap.containsKey(subFlowName)) {
									subFlow = childMap.get(subFlowName);
								} else {
									subFlow = new FlowBean();//将子流程的的父流程指向当前流程
									subFlow.setParent(currentFlow);
		        					currentFlow.getChildMap().put(subFlowName, subFlow);
		        				}
								
								// Switching the current flow changes which children the
								// FlowProcess reports, and refresh makes the parent part rebuild
								// its child parts from them.
								flowProcess.setCurrentFlow(subFlow);
								parentEditPart.refresh();
								
								//修改图标
								DefaultEditDomain editDomain = (DefaultEditDomain )parentEditPart.getViewer().getEditDomain();
								if (editDomain != null) {
									FlowEditor flowEditor = (FlowEditor )editDomain.getEditorPart();
									flowEditor.setSubFlowPath(subFlowName);
									flowEditor.refreshPaletteDrawer( "subFlow" );
								}						
								// Fires the event that FlowProcessEditPart listens for, so its
								// children are refreshed again after the editor updates.
								flowProcess.firePropertyChange("FlowProcess.ChildrenRefresh", null, null);
		        			}
		        		}
		        	}//异步流程
		        	else if (Constance.FLOW_ASYN_ACTION.equals(activityBean.getId())) {
		        		// Same navigation as the sub-flow branch, but keyed by the asynFlowId
		        		// property; asynchronous flows are stored in the same child map and use
		        		// the same subFlow palette drawer.
		        		PropertyBean propertyBean = activityBean.getPropertiesMap().get("asynFlowId");
		        		if (propertyBean != null) {
		        			String asynFlowName = propertyBean.getValue();
		        			if (asynFlowName != null && ! "".equals(asynFlowName)) {
		        				
								FlowProcessEditPart parentEditPart = (FlowProcessEditPart )editPart.getParent();
								FlowProcess flowProcess = (FlowProcess )parentEditPart.getModel();
								
			        			FlowBean currentFlow = flowProcess.getCurrentFlow();
								Map<String, FlowBean> childMap = currentFlow.getChildMap();
								FlowBean subFlow = null;
								if (childMap.containsKey(asynFlowName)) {
									subFlow = childMap.get(asynFlowName);
								} else {
									subFlow = new FlowBean();//将子流程的的父流程指向当前流程
									subFlow.setParent(currentFlow);
		        					currentFlow.getChildMap().put(asynFlowName, subFlow);
		        				}
								
								flowProcess.setCurrentFlow(subFlow);
								parentEditPart.refresh();
								
								//修改图标
								DefaultEditDomain editDomain = (DefaultEditDomain )parentEditPart.getViewer().getEditDomain();
								if (editDomain != null) {
									FlowEditor flowEditor = (FlowEditor )editDomain.getEditorPart();
									flowEditor.setSubFlowPath(asynFlowName);
									flowEditor.refreshPaletteDrawer( "subFlow" );
								}						
								flowProcess.firePropertyChange("FlowProcess.ChildrenRefresh", null, null);
		        			}
		        		}
		        	}//tcommons
		        	else if (Constance.FLOW_COMM_ACTION.equals(activityBean.getId())) {
		        		// Common-logic activities are not stored under the current flow; the
		        		// commFlowId value is looked up in the project's common-flow cache.
		        		PropertyBean propertyBean = activityBean.getPropertiesMap().get("commFlowId");
		        		if (propertyBean != null) {
		        			String commFlowName = propertyBean.getValue();
		        			
		        			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		        			IProject iproject = FlowEditor.getCurrentProject();
		        			CacheUtil cu = CacheUtil.getInstance(iproject.getName());
		        			Cache cache = cu.getCache(Constance.CACHE_COMM_FLOW);
		        			Element element = cache.get(commFlowName);
		            		// A cache miss does nothing; the same happens when the derived file
		            		// does not exist in the project.
		            		if (element != null) {
		            			FlowProcess fp = (FlowProcess )element.getObjectValue();
		            			// Path is the cached flow's folder, then its id, then the
		            			// extension, e.g. folder "flows/common" and id "pay" give
		            			// "flows/common/pay" followed by the extension.
		            			IFile file = iproject.getFile(fp.getFilePath() + "/" + fp.getId() + Constance.FLOW_FILE_EXTENSION_POINT);
		                		if (file != null && file.exists()) {
		    						try {
		    							// Opens the file in a FlowEditor and activates it; an
		    							// initialization failure is printed and reported in an
		    							// error dialog.
		    							IDE.openEditor(page, file, FlowEditor.ID, true);
		    						} catch (PartInitException e) {
		    							e.printStackTrace();
		    							ExceptionHandler.handle(e, "打开公有逻辑", "无法打开公有逻辑：" + file.getName());
		    						}
		    					}
		                	}
		        		}
		        	} else {
		        		//打开代码
			        	IProject iproject = FlowEditor.getCurrentProject();
			    		// Maps the activity's refer id to an implementing class name for the
			    		// current project.
			    		Map<String, String> actionBeanMap = ActionBeanHelper.checkAndGet(iproject.getName());
			    		String implclass = actionBeanMap.get(activityBean.getReferId());
			    		// A value beginning with "parentId:" points to another entry, so the loop
			    		// strips that 9-character prefix and looks up the rest. For example,
			    		// "parentId:base" is replaced by the value under "base", and this repeats
			    		// until the value is a plain class name or null.
			    		while( implclass != null && implclass.startsWith("parentId:") ) {
			    			implclass = actionBeanMap.get(implclass.substring(9));
			    		}
			    		Log.logInfo("get implclass: " + implclass);
			    		JavaProject javaProject = (JavaProject )JavaCore.create( iproject );
			    		try {
			    			// When no class name was found, type stays null and that null is what
			    			// is passed to openInEditor.
			    			IType type = implclass != null ? javaProject.findType(implclass) : null;
			    			IEditorPart part = EditorUtility.openInEditor(type, true);		
			    		    EditorUtility.revealInEditor(part, type);	
		    	        } catch (CoreException x) {
		    	            String title= JavaUIMessages.OpenTypeAction_errorTitle;
		    	            String message= JavaUIMessages.OpenTypeAction_errorMessage;
		    	            ExceptionHandler.handle(x, title, message);
		    	        } 
	        		}
	        	}
        	}
        }
    }
    
    /**
     * Returns the first selected element if it is an activity edit part; a null selection, an
     * empty selection or any other element type gives null.
     */
    private AbstractActivityEditPart getSelectedActivityEditPart(ISelection iSelection) {
	    if (iSelection == null) {
	    	return null;
	    }
	    IStructuredSelection selection = (IStructuredSelection )iSelection;
	    Object object = selection.getFirstElement();
	    if (object != null && object instanceof AbstractActivityEditPart) {
	      return (AbstractActivityEditPart )object;
	    }
	    return null;
	}

}
