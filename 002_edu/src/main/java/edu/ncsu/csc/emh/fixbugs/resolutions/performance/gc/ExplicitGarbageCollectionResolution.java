/*
 * Removes a statement that calls System.gc(), either directly through repairBug or as an HTML
 * preview of the enclosing method. Both paths find the AST node at the bug's primary source line
 * and keep it only when that node is itself a Statement whose text contains System.gc; the whole
 * statement is then removed. The preview path records the removal on a fresh rewrite and applies
 * its text edits to a copy of the unit's source. It then cuts out the tracked method's new text.
 * The common-mode entry point returns null.
 */
package edu.ncsu.csc.emh.fixbugs.resolutions.performance.gc;

import edu.ncsu.csc.emh.fixbugs.resolutions.PreviewBugResolution;
import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.exception.BugResolutionException;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.util.ASTUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

/**
 * Automatic resolution for Explicit Garbage Collection
 * 
 * - is supposed to be used in 2 ways: 
 * 
 * 1. eclipse.findbugs.resolve.bug - PreviewBugResolution
 * 
 * 2. common for modules - see FixBugsContext
 * 
 * 
 */

public final class ExplicitGarbageCollectionResolution extends
		PreviewBugResolution {
	
	private static Logger fLogger;
	
	static {
		fLogger = Logger.getLogger(ExplicitGarbageCollectionResolution.class
				.getName());
		// At WARNING, the info calls in this class print nothing unless the level is lowered.
		fLogger.setLevel(Level.WARNING);
	}

	@Override
	protected void repairBug(ASTRewrite rewrite, CompilationUnit workingUnit,
			BugInstance bug) throws BugResolutionException {
		fLogger.info("ExplicitGarbageCollectionResolution#repairBug");
		// Assert.isNotNull throws an AssertionFailedException for a null argument, so all three
		// arguments must be supplied.
		Assert.isNotNull(rewrite);
		Assert.isNotNull(workingUnit);
		Assert.isNotNull(bug);
		
		// If the node found is, say, a method invocation rather than its statement, the result is
		// null and nothing is removed.
		Statement statement = findUselessStatement(ASTUtil.getASTNode(workingUnit, bug
				.getPrimarySourceLineAnnotation()));
		//TODO: find System.gc() and remove only that part of the statement
		if (statement != null && statement.toString().contains("System.gc")) {
			// The whole statement goes, so if the node found is an if statement such as if (low)
			// System.gc(); its condition is removed along with the call.
			rewrite.remove(statement, null);
		}
	}
	
	/**
	 * Returns the node itself when it is a Statement and null otherwise; it does not walk up to
	 * parent nodes.
	 */
	private Statement findUselessStatement(ASTNode node) {
		//TODO: find more appropriate way to go up ASTTree to find statement
		if(node instanceof Statement){
			return (Statement) node;
		}
		return null;
	}
	
	protected String repairDefectForPreview(ASTRewrite rewrite,
			CompilationUnit workingUnit, BugInstance bugInstance,
			IMarker marker) throws BugResolutionException {
		
		fLogger.info("ExplicitGarbageCollectionResolution#repairDefectForPreview");
		Assert.isNotNull(rewrite);
		Assert.isNotNull(workingUnit);
		Assert.isNotNull(bugInstance);

		TypeDeclaration typeDecl = ASTUtil.getTypeDeclaration(workingUnit,
				bugInstance.getPrimaryClass());
		
		fLogger.info(new StringBuilder("\tType: ").append(typeDecl.getName()).toString());

		// The method found from the bug's primary class and method is the region the preview
		// returns.
		MethodDeclaration methodDecl = ASTUtil.getMethodDeclaration(typeDecl,
				bugInstance.getPrimaryMethod());
		fLogger.info(new StringBuilder("\tMethod: ").append(methodDecl.toString()).toString());
		
		Statement statement = findUselessStatement(ASTUtil.getASTNode(
				workingUnit, bugInstance.getPrimarySourceLineAnnotation()));
		
		// A non-Statement node at the bug line gives no preview.
		if (statement == null) {
			throw new BugResolutionException("No statement found at the bug line.");
		}
		ASTNode parent = statement.getParent();
		// Only the grandparent's AST is used; it is the AST that owns the statement, which the
		// rewrite must share for remove to accept the node.
		ASTNode grandParent = parent.getParent();

		//new tree
		AST baseAST = grandParent.getAST();
		ASTRewrite pseudoRewrite = ASTRewrite.create(baseAST);
		// Tracking before rewriteAST lets the position report where the method lies in the edited
		// text rather than in the original.
		ITrackedNodePosition placeHolderPosition = pseudoRewrite.track(methodDecl);
		
		//remove the whole statement if it calls System.gc()
		if(statement.toString().contains("System.gc")){
			pseudoRewrite.remove(statement, null);
		}
		
		
		fLogger.info(new StringBuilder("\tpseudoRrewrite: ").append(pseudoRewrite.toString()).toString());
		
		//TODO: optional - process imports to remove unused 
		TextEdit edits = null;
		try {
			// create fake preview

			Document doc = new Document(this.fCompilationUnit.getBuffer().getContents());
			edits = pseudoRewrite.rewriteAST();
			
			fLogger.info(new StringBuilder("\tPseudoRewrite: ").append(pseudoRewrite.toString()).toString());
			
			edits.apply(doc);
			fLogger.info(new StringBuilder("\tEdits: ").append(edits.toString()).toString());
			// For example, a 200-character method that loses a 12-character System.gc(); line is
			// read back with the tracked, shorter length.
			fCodePreview = doc.get(placeHolderPosition.getStartPosition(), placeHolderPosition.getLength());
			// Newlines become break tags, so "{\n}" turns into "{<br/>}".
			fCodePreview = fCodePreview.replace("\n", "<br/>");
			fHasResolution = true;
		} catch (JavaModelException e) {
			e.printStackTrace();
			throw new BugResolutionException(e.getMessage());
		} catch (MalformedTreeException e) {
			e.printStackTrace();
			throw new BugResolutionException(e.getMessage());
		} catch (BadLocationException e) {
			e.printStackTrace();
			throw new BugResolutionException(e.getMessage());
		}

		// Any exception caught above is rethrown, so fCodePreview here is always the new preview.
		fLogger.info(new StringBuilder("[Preview]\n").append(fCodePreview).toString());
		return fCodePreview;
	}

	@Override
	protected boolean resolveBindings() {
		// Bindings are not requested; both repair paths match on statement text rather than on
		// resolved types.
		return false;
	}

	@Override
	protected String repairDefectForPreview(BugInstance bug, IMarker marker)
			throws BugResolutionException, JavaModelException {
		// Returns null; in this class only the overload that takes a rewrite and a working unit
		// builds a preview.
		return null;
	}

	/**
	 * Returns null for either previewMode and changes no fields.
	 */
	@Override
	public String repairDefectForCommon(boolean previewMode) {
		// TODO: implement
		return null;
	}
	
	

}
