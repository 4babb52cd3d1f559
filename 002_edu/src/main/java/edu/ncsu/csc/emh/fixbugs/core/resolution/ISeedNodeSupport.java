/*
 * Contract for a single seed ASTNode: init and search calls that take a length, plus a getter and
 * a setter.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution;

import org.eclipse.jdt.core.dom.ASTNode;

public interface ISeedNodeSupport {
	public void initSeedNode(int length);
	
	public ASTNode findSeedNode(int length, ASTNode node);
	
	public ASTNode getSeedNode();
	
	public void setSeedNode(ASTNode seedNode);
}
