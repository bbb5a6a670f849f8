package com.ti.eps.emu84.app.action;

/**
 * Only the logger category that SelectAllAction logs under; there is no delete action in the program.
 */
public final class DeleteAction
{
	/**
	 * Private, so no instance is ever made; the class is only named.
	 */
	private DeleteAction()
	{
	}
}
