/*
 * Adds state for linked editing to the assistant: a seed node, a SearchHint, and groups of nodes
 * to be edited together. addLinkedPositions tracks, through an ASTRewrite, every SimpleName in a
 * subtree whose text matches an identifier. findLinkedNodesByNode hands the search to
 * LinkedNodeFinder over the whole AST root. The seed, hint and node groups are set by callers and
 * read back unchanged.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.corext.dom.LinkedNodeFinder;
import org.eclipse.jface.text.Position;

public abstract class FixBugsLinkedAssistant extends FixBugsAssistant 
	implements ILinkedNodeSupport, ISeedNodeSupport{
	
	
	/**
	 * @param context
	 * @param hint
	 */
	public FixBugsLinkedAssistant(FixBugsContext context, SearchHint hint) {
		super(context);
		fSearchHint = hint;
	}
	
	private ASTNode fSeedNode = null;

	@Override
	public final ASTNode getSeedNode() {
		return fSeedNode;
	}

	@Override
	public final void setSeedNode(ASTNode seedNode) {
		fSeedNode = seedNode;
	}
	
	private SearchHint fSearchHint = null;
	
	public void setSearchHint(SearchHint searchHint){
		fSearchHint = searchHint;
	}
	
	public SearchHint getSearchHint(){
		return fSearchHint;
	}
	
	public boolean matches(String qn){
		// Delegates to the hint given at construction or set later, which must be non-null here.
		return fSearchHint.matches(qn);
	}

	/**
	 * A list of linked node groups; the first node of the first group
	 * gives the first linked position.
	 */
	private List<ASTNode[]> fLinkedNodesList = null;
	
	@Override
	public final List<ASTNode[]> getLinkedNodesList() {
		return fLinkedNodesList;
	}

	@Override
	public final void setLinkedNodesList(List<ASTNode[]> linkedNodesList) {
		fLinkedNodesList = linkedNodesList;
	}
	
	public final Position getFirstLinkedNodePosition(){
		// Needs at least one group holding at least one node; otherwise the list or array access
		// throws.
		ASTNode node = fLinkedNodesList.get(0)[0];
		return getNodePosition(node);
	}
	
	/**
	 * Tracks every SimpleName in the target node that matches the given identifier.
	 * Sub-class may override this API to handle specific linked nodes.
	 * 
	 * @see ISeedNodeSupport#getSeedNode()
	 * @see ASTRewrite#createCopyTarget(ASTNode)
	 */
	protected void addLinkedPositions(List<ITrackedNodePosition> trackedVariables, ASTNode targetNode, 
			String fOriginalIdentifier, ASTRewrite rewrite){
		// Matching is by identifier text only, so declarations, uses and any other SimpleName with
		// the same spelling in targetNode are all tracked, in source order. The results are
		// appended to trackedVariables rather than replacing its contents.
		VariableNameMatcher matcher = new VariableNameMatcher(fOriginalIdentifier);
		targetNode.accept(matcher);
	
		List<SimpleName> matchedNodes = matcher.getMatchedNodes();
		for (SimpleName name : matchedNodes) {
			trackedVariables.add(rewrite.track(name));
	    }
	}
	
	class VariableNameMatcher extends ASTVisitor {
		String fIdentifier;
		List<SimpleName> fMatchedNodes= new ArrayList<SimpleName>();
		
		VariableNameMatcher(String identifier) {
			fIdentifier= identifier;
		}
		
		@Override
		public boolean visit(SimpleName node) {
			// The comparison is exact and case-sensitive; super.visit returns true, which keeps
			// the default traversal going.
			if (fIdentifier.equals(node.getIdentifier())) {
				fMatchedNodes.add(node);
			}
			return super.visit(node);
		}
		
		public List<SimpleName> getMatchedNodes(){
			return fMatchedNodes;
		}
	}
	
	/**
	 * @param name
	 */
	protected final SimpleName[] findLinkedNodesByNode(SimpleName name){
		// Searches the context's whole AST root, not just a subtree as addLinkedPositions does.
		SimpleName[] nodes  = LinkedNodeFinder.findByNode(getContext().getASTRoot(), name);
		return nodes;
	}
	
	protected static boolean containsIdentifier(ASTNode node, String identifier) {
		// Only a VariableDeclarationStatement can match, and only through a fragment's declared
		// name; other node types give false even when they contain the identifier.
		if (node instanceof VariableDeclarationStatement) {
			List fragments = ((VariableDeclarationStatement) node).fragments();
			for (Object o : fragments) {
				VariableDeclarationFragment vdf = (VariableDeclarationFragment) o;
				if (identifier.equals(vdf.getName().getIdentifier()))
					return true;
			}
		}
		return false;
	}
	

}
