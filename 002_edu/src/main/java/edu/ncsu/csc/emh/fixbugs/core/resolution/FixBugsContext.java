package edu.ncsu.csc.emh.fixbugs.core.resolution;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.NodeFinder;

/**
 * The compilation unit and the selection in it that a fix works on. The AST is parsed once, on
 * first use.
 */
public final class FixBugsContext {

	private final ICompilationUnit fCompilationUnit;
	private final int fSelectionOffset;
	private final int fSelectionLength;
	private CompilationUnit fASTRoot = null;

	public FixBugsContext(ICompilationUnit cu, int offset, int length) {
		fCompilationUnit = cu;
		fSelectionOffset = offset;
		fSelectionLength = length;
	}

	public ICompilationUnit getCompilationUnit() {
		return fCompilationUnit;
	}

	public int getSelectionOffset() {
		return fSelectionOffset;
	}

	public int getSelectionLength() {
		return fSelectionLength;
	}

	/**
	 * The unit parsed with bindings and recovery. JLS4 is needed: the fixes use
	 * MethodDeclaration.thrownExceptions(), which later levels no longer have.
	 */
	@SuppressWarnings("deprecation")
	public CompilationUnit getASTRoot() {
		if (fASTRoot == null) {
			ASTParser parser = ASTParser.newParser(AST.JLS4);
			parser.setSource(fCompilationUnit);
			parser.setResolveBindings(true);
			parser.setStatementsRecovery(true);
			parser.setBindingsRecovery(true);
			fASTRoot = (CompilationUnit) parser.createAST(null);
		}
		return fASTRoot;
	}

	/**
	 * The smallest node that covers the whole selection.
	 */
	public ASTNode getCoveringNode() {
		return new NodeFinder(getASTRoot(), fSelectionOffset, fSelectionLength).getCoveringNode();
	}
}
