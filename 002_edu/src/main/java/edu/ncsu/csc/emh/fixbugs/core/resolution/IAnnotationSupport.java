/*
 * Contract for keeping FixBugs annotations alongside the AST nodes they mark, with lookup of an
 * annotation by an int position.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;

public interface IAnnotationSupport {
	public void initAnnotations();
	
	public FixBugsAnnotation findAnnotation(int position);
	
	public List<FixBugsAnnotation> getAnnotations();
	
	public void setAnnotations(List<FixBugsAnnotation> annotations);
	
	public ASTNode[] getAnnotationNodes();
	
	public void setAnnotationNodes(ASTNode[] annotationNodes);
}
