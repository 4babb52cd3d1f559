/*
 * Serves as the base for resolution assistants that work on one compilation unit described by a
 * FixBugsContext. Derived data is computed on first request and kept for the life of the object: a
 * Document over the unit's source, its text, the AST root's text, and the body declaration
 * enclosing the context's covering node with its position and text. init forces all of it at once.
 * An adjusted selection starts as the context selection and can be replaced through its setters,
 * and the annotation list and nodes are plain slots filled by callers. rewriteMethodDecl and
 * rewriteCU apply an ASTRewrite to a fresh copy of the cached source and return the rewritten
 * text, leaving the cache untouched.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.ui.text.correction.ASTResolving;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.text.edits.TextEdit;

public abstract class FixBugsAssistant implements IAnnotationSupport {
	private static Logger fLogger = Logger.getLogger(FixBugsAssistant.class.getName());
	
	static {
		/**
		 *  When you are debugging, 
		 *  it is highly recommended to change this level from WARNING to  INFO
		 */
		fLogger.setLevel(Level.WARNING);
	}
	
	/**
	 * A reference of {@link FixBugsContext}.
	 */
	private final FixBugsContext fContext;
	/**
	 * Adjusted selection is used to correspond to your newly identifications/changes().
	 */
	private Position fAdjustedSelection;
	

	/**
	 * @param context
	 */
	public FixBugsAssistant(FixBugsContext context) {
		// Everything computed below comes from this context, and none of the cached fields is
		// reset afterwards, so they reflect the unit as it was on first access.
		fContext = context;
	}

	private Document fDocument = null;
	private String fDocumentAsString = null;
	private BodyDeclaration fCoveringBodyDecl = null;
	private Position fCoveringBodyDeclPosition;
	private String fCoveringBodyDeclAsString = null;
	private String fCoveringCUAsString = null;
	
	
	public void init() throws BadLocationException, JavaModelException {
		// Each getter computes its own prerequisites, so this order is not required; init fills
		// every cache and surfaces JavaModelException or BadLocationException early. The position
		// and text getters read the covering body declaration's start and length, so they assume
		// one encloses the covering node.
		getDocument();
		getDocumentAsString();
		getCoveringCUAsString();
		getCoveringBodyDecl();
		getCoveringBodyDeclPosition();
		getCoveringBodyDeclAsString();
	}
	
	public final FixBugsContext getContext() {
		return fContext;
	}

	
	public final Document getDocument() throws JavaModelException {
		if (fDocument == null) {
			// getSource on the compilation unit may throw JavaModelException, which propagates to
			// whichever caller first touches the document.
			fDocument = new Document(fContext.getCompilationUnit().getSource());
		}
		return fDocument;
	}

	public final String getDocumentAsString() throws JavaModelException {
		if (fDocumentAsString == null) {
			Document document = getDocument();
			fDocumentAsString = document.get();
		}
		return fDocumentAsString;
	}

	public final Position getAdjustedSelection() {
		if(fAdjustedSelection == null){
			// Falls back to the context selection until a setter replaces it; passing null to the
			// setter restores this fallback on the next read.
			fAdjustedSelection = getInitialSelection();
		}
		return fAdjustedSelection;
	}

	public final void setAdjustedSelection(Position adjustedSelection) {
		fAdjustedSelection = adjustedSelection;
	}
	
	public final void setAdjustedSelection(int offset, int length) {
		fAdjustedSelection = new Position(offset, length);
	}
	
	public final Position getInitialSelection() {
		// A new Position is built on each call, so changes a caller makes to it never reach the
		// context or the adjusted selection.
		return new Position(fContext.getSelectionOffset(), fContext.getSelectionLength());
	}

	public final BodyDeclaration getCoveringBodyDecl() {
		if (fCoveringBodyDecl == null) {
			fCoveringBodyDecl = ASTResolving.findParentBodyDeclaration(fContext.getCoveringNode());
		}
		return fCoveringBodyDecl;
	}

	public final String getCoveringCUAsString() throws JavaModelException, BadLocationException {
		if (fCoveringCUAsString == null) {
			Document document = getDocument();
			CompilationUnit root = fContext.getASTRoot();
			// The region is the AST root's range inside the cached document, so the root and the
			// document must come from the same source text, or get throws BadLocationException.
			fCoveringCUAsString = document.get(root.getStartPosition(), root.getLength());
		}
		return fCoveringCUAsString;
	}

	public final String getCoveringBodyDeclAsString() throws JavaModelException, BadLocationException {
		if (fCoveringBodyDeclAsString == null) {
			Document document = getDocument();
			BodyDeclaration bd = getCoveringBodyDecl();
			fCoveringBodyDeclAsString = document.get(bd.getStartPosition(), bd.getLength());
		}
		return fCoveringBodyDeclAsString;
	}

	/**
	 * @see BodyDeclaration
	 */
	public final Position getCoveringBodyDeclPosition() {
		if (fCoveringBodyDeclPosition == null) {
			BodyDeclaration bd = getCoveringBodyDecl();
			// Cached once, so a later rewrite does not move this range.
			fCoveringBodyDeclPosition = new Position(bd.getStartPosition(), bd.getLength());
		}
		return fCoveringBodyDeclPosition;
	}
	
	/**
	 * Returns the body declaration enclosing the context's covering node;
	 * the given selection is not used.
	 * 
	 * @param selection
	 */
	public final BodyDeclaration getCoveringBodyDecl(Position selection){
		// Not cached, unlike the no-argument overload, so each call walks the parents again.
		return ASTResolving.findParentBodyDeclaration(fContext.getCoveringNode());
	}
	
	/**
	 * @param offset
	 * @param length
	 */
	public final ASTNode findASTNode(int offset, int length){
		// NodeFinder's covering node is the innermost node whose range contains the whole given
		// range.
		NodeFinder nf = new NodeFinder(fContext.getASTRoot(), offset, length);
		ASTNode node = nf.getCoveringNode();
		return node;
	}

	public final ASTNode findASTNode(Position position){
		return findASTNode(position.getOffset(), position.getLength());
	}
	
	private ASTNode[] fAnnotationNodes = null;
	private List<FixBugsAnnotation> fAnnotations = null;



	@Override
	public final ASTNode[] getAnnotationNodes() {
		return fAnnotationNodes;
	}

	@Override
	public final void setAnnotationNodes(ASTNode[] annotationNodes) {
		fAnnotationNodes = annotationNodes;
	}

	@Override
	public final List<FixBugsAnnotation> getAnnotations() {
		return fAnnotations;
	}

	@Override
	public final FixBugsAnnotation findAnnotation(int offset) {
		List<FixBugsAnnotation> annotations = getAnnotations();
		// Requires setAnnotations to have been called. The list is scanned in order and the first
		// annotation whose position is not deleted and includes offset wins, so list order decides
		// between overlapping annotations.
		for (Iterator <FixBugsAnnotation> iterator= annotations.iterator(); iterator.hasNext();) {
			FixBugsAnnotation annotation= iterator.next();
			if (!annotation.getPosition().isDeleted() && annotation.includes(offset))
				return annotation;
		}
		return null;
	}

	@Override
	public final void setAnnotations(List<FixBugsAnnotation> annotations) {
		fAnnotations = annotations;
	}


	protected static Position getNodePosition(ASTNode node) {
		// Eclipse Assert throws an AssertionFailedException for a null node instead of building a
		// position.
		Assert.isNotNull(node);
		return new Position(node.getStartPosition(), node.getLength());
	}
	
	/**
	 * Returns the method declaration enclosing the node at the given range,
	 * or null if there is none.
	 * @param offset
	 * @param length
	 */
	public final MethodDeclaration getMethodUnderPosition(int offset, int length) {
		// Starts at the node covering the range and climbs parents: the first MethodDeclaration
		// met is returned, and null comes back once the walk passes the root. It does not stop at
		// other body declarations, so from a field of an anonymous class it continues to the
		// enclosing method.
		ASTNode node = findASTNode(offset, length);
		while (node != null && !(node instanceof MethodDeclaration)) {
			node = node.getParent();
			if (node instanceof MethodDeclaration) {
				return (MethodDeclaration) node;
			}
		}
		return (MethodDeclaration) node;
	}
	
	private int fRewrittenBodyDeclStart = -1;

	/**
	 * Where the covering body declaration starts in the text of the last rewriteMethodDecl; it
	 * moves when the rewrite adds imports.
	 */
	public final int getRewrittenBodyDeclStart() {
		return fRewrittenBodyDeclStart;
	}

	protected String rewriteMethodDecl(ASTRewrite rewrite) throws BadLocationException, JavaModelException {
		// A fresh Document over the cached string lets each call start from the original source
		// and leaves fDocument unchanged.
		Document document = new Document(getDocumentAsString());
		BodyDeclaration bodyDeclaration = getCoveringBodyDecl();
		// Tracking is registered before rewriteAST so the rewrite records where the declaration
		// lands. Applying the edit with UPDATE_REGIONS keeps that tracked range valid in the
		// edited text.
		ITrackedNodePosition trackedBodyDeclaration = rewrite.track(bodyDeclaration);
		ICompilationUnit originalUnit = getContext().getCompilationUnit();
		// getOptions(true) includes the workspace options the project inherits, and the rewrite
		// formats with them.
		TextEdit edit = rewrite.rewriteAST(document, originalUnit.getJavaProject().getOptions(true));
		edit.apply(document, TextEdit.UPDATE_REGIONS);
		// Saved so offsets in the returned text can be related to the whole rewritten document; an
		// added import, for example, shifts this start forward.
		fRewrittenBodyDeclStart = trackedBodyDeclaration.getStartPosition();
		return document.get(trackedBodyDeclaration.getStartPosition(), trackedBodyDeclaration.getLength());
	}
	
	protected String rewriteCU(ASTRewrite rewrite) throws BadLocationException, JavaModelException {
		Document document = new Document(getDocumentAsString());
		CompilationUnit root = getContext().getASTRoot();
		// Uses the same tracking as rewriteMethodDecl, applied to the whole unit, so added imports
		// appear in the returned text.
		ITrackedNodePosition trackedRoot = rewrite.track(root);
		ICompilationUnit originalUnit = getContext().getCompilationUnit();
		TextEdit edit = rewrite.rewriteAST(document, originalUnit.getJavaProject().getOptions(true));
		edit.apply(document, TextEdit.UPDATE_REGIONS);
		return document.get(trackedRoot.getStartPosition(), trackedRoot.getLength());
	}
	
	protected boolean includes(ASTNode node1, ASTNode node2){
		// Containment is strict at both ends. With node1 at [10,50), node2 at [10,20) gives false
		// because the starts are equal, while node2 at [12,20) gives true.
		if(node1.getStartPosition() < node2.getStartPosition() &&
				node1.getStartPosition() + node1.getLength() > 
		node2.getStartPosition() + node2.getLength()){
			return true;
		}
		return false;
	}
	
	protected final boolean isSelectionOverlapped(ASTNode node){
		// Only the node's start is compared with the selection offset; the selection length and
		// the node's end play no part, so any node starting at or after the offset counts.
		if(node.getStartPosition() >= getContext().getSelectionOffset()){
			return true;
		}
		return false;
	}
	
	/**
	 * The {@link ASTRewrite} held by this assistant.
	 */
	protected ASTRewrite fRewrite = null;
	
	/**
	 * Null until a subclass assigns fRewrite.
	 */
	public ASTRewrite getASTRewrite(){
		return fRewrite;
	}

}
