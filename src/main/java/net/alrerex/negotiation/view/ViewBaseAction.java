/*
 * Contract for panels that can be shown and hidden on request.
 */
package net.alrerex.negotiation.view;

public interface ViewBaseAction {

	public void show();
	public void hide();
	
}
