/*
 * Contract for a list of ASTNode arrays: an init call, plus a getter and a setter.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;

public interface ILinkedNodeSupport {
	public void initLinkedNodesList();
	
	public List<ASTNode[]> getLinkedNodesList();
	
	public void setLinkedNodesList(List<ASTNode[]> linkedNodesList);
}
