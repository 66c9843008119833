/*
 * New-file wizard with one BlCreationPage. The workbench calls init, which builds the page, before
 * addPages, and performFinish hands completion to the page's finish.
 */
package com.aldarex.ifp.ide.flow.wizard;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class BlNewWizard extends Wizard implements INewWizard{

	private BlCreationPage page1;
	
	public void addPages() {
		addPage(page1);
	}
	
	@Override
	public boolean performFinish() {
		return page1.finish();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("创建 bl文件");
        page1 = new BlCreationPage(workbench, selection); 
	}

}
