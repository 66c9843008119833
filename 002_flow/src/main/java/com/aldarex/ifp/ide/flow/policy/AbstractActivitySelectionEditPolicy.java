/*
 * Selecting an activity opens the properties view through the plugin, and deselecting it does
 * nothing.
 */
package com.aldarex.ifp.ide.flow.policy;

import com.aldarex.ifp.ide.flow.Activator;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

	public class AbstractActivitySelectionEditPolicy extends SelectionEditPolicy {

		protected void hideSelection() {
		}

		/**
		 * 选中时显示属性视图
		 */
		protected void showSelection() {
			Activator.plugin.showProperties();
		}

	}
