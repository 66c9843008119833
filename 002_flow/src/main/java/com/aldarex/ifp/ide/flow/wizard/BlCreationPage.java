/*
 * Wizard page that creates a flow file. It proposes a numbered default name, rejects names that
 * lack the flow extension, fills the new file with a minimal flow, and opens it in an editor. The
 * static counter is shared by all pages and is advanced only by finish.
 */
package com.aldarex.ifp.ide.flow.wizard;

import com.aldarex.ifp.ide.flow.base.Constance;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

public class BlCreationPage extends WizardNewFileCreationPage{

	private static final String DEFAULT_EXTENSION = Constance.FLOW_FILE_EXTENSION_POINT;
	private final IWorkbench workbench;
	private static int fileCount = 1;
	
	public BlCreationPage(IWorkbench workbench, IStructuredSelection selection) {
		super("newBlFile", selection);
		this.workbench = workbench;
		setTitle("创建" + DEFAULT_EXTENSION + "文件");
		setDescription("创建一个新的" + DEFAULT_EXTENSION + "文件");
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// With a count of 1 this gives "newBLFile1" plus the extension, and a cancelled wizard
		// offers the same number again.
		setFileName("newBLFile" + fileCount + DEFAULT_EXTENSION);
		// The page is validated again after the name is set, so Finish can be enabled at once.
		setPageComplete(validatePage());       
	}

	private boolean validateFilename() {       
		// The check is case-sensitive, unlike the lower-cased match used when caches are filled.
		if (getFileName() != null && getFileName().endsWith(DEFAULT_EXTENSION)) {           
			return true;       
		} else {          
			setErrorMessage("The 'file' name must end with " + DEFAULT_EXTENSION);           
			return false;       
		}    
	}
	    
	@Override   
	protected boolean validatePage() {      
		// validateFilename runs only when the base checks pass, so only one error message shows at
		// a time.
		if (super.validatePage() && validateFilename()) {          
			return true;       
		} else {          
			return false;       
		}   
	}
	
	@Override   
	protected InputStream getInitialContents() {       
		StringBuffer blstr = new StringBuffer();
		
		blstr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The template flow has an unset flag, a start action at (312,30) whose transition leads
		// to an end action at (312,300) with value "0", and empty dict, input and output.
		blstr.append("<bl commonFlag=\"new\">");
		blstr.append("<dict/><input/><output/>");
		blstr.append("<flow>");
		blstr.append("<action id=\"startAction0\" type=\"startAction\" x=\"312\" y=\"30\" w=\"85\" h=\"40\">");
		blstr.append("<transition name=\"startAction0.transition0\" value=\"endAction0\"/>");
		blstr.append("</action>");
		
		blstr.append("<action id=\"endAction0\" type=\"endAction\" x=\"312\" y=\"300\" w=\"85\" h=\"40\">");
		blstr.append("<conf>");
		blstr.append("<property name=\"value\" value=\"0\"/>");
		blstr.append("</conf>");
		blstr.append("</action>");
		
		blstr.append("</flow></bl>");

		return new ByteArrayInputStream(blstr.toString().getBytes());
	}

	boolean finish() {       
		IFile newFile = createNewFile();
		// The counter advances even when createNewFile returns null.
		fileCount++;
		
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();   
		// finish returns false only when the editor fails to open; with no file or no active page
		// it still returns true.
		if(newFile!=null && page!=null){
			try {           
				IDE.openEditor(page, newFile, true);       
			} catch (PartInitException e) {           
				e.printStackTrace();
				return false;       
			}   
		}
		return true;
	}

}
