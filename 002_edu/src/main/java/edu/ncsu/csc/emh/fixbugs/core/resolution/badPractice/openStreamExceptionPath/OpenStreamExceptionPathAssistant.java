/*
 * Finds a local variable whose type passes the inherited matches() check, links its occurrences
 * and, on request, rewrites the method so the variable is closed on every path. init() must run
 * first: it picks the seed name, stores its occurrences sorted by position as one linked group and
 * marks each statement holding one. changeAST() then reads that group, takes its earliest node as
 * the declaration and records the edits in an ASTRewrite over the parsed unit. The tracked
 * positions it fills let the caller find the variable and the annotations in the new text.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.badPractice.openStreamExceptionPath;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsLinkedAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.util.PrintUtil;
import edu.ncsu.csc.emh.fixbugs.ui.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.internal.ui.text.correction.ASTResolving;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

/**
 * Closes a stream, reader or jar file that stays open when an exception is thrown before its
 * close(): either the close() moves into a finally block ("SplitAndMoveCloseToFinallyBlock"), or
 * the variable becomes a resource of a try-with-resources statement ("UseTryWithResources").
 */
@SuppressWarnings("restriction")
public final class OpenStreamExceptionPathAssistant extends FixBugsLinkedAssistant {

	private static Logger fLogger = Logger
			.getLogger(OpenStreamExceptionPathAssistant.class.getName());
	static {
		fLogger.setLevel(Level.WARNING);
	}

	public OpenStreamExceptionPathAssistant(FixBugsContext context, SearchHint hint) {
		super(context, hint);
	}

	@Override
	public void init() throws BadLocationException, JavaModelException {
		// The seed comes first: the linked nodes are its occurrences and the annotations are
		// the statements holding them.
		super.init();
		initSeedNode(ASTNode.SIMPLE_NAME);
		initLinkedNodesList();
		setAdjustedSelection(getFirstLinkedNodePosition());
		initAnnotations();
	}

	@Override
	public void initSeedNode(int nodeType) {
		fLogger.info("OpenStreamExceptionPathAssistant#initSeedNode");
		// The search starts from the node around the editor selection; an AssertionFailedException
		// escapes when findSeedNode finds no variable.
		setSeedNode(findSeedNode(nodeType, getContext().getCoveringNode()));
		fLogger.info(PrintUtil.toString("\tSeed Node Found", getSeedNode()));
	}

	/**
	 * The name of the variable of a hinted type: the selected name itself, else the first such
	 * variable declared in the selected statement, else the first declared at or after the
	 * selection in the enclosing body declaration.
	 */
	@Override
	public ASTNode findSeedNode(int nodeType, ASTNode node) {
		// A selected name qualifies directly when its resolved type passes matches(); an
		// unresolved type never does.
		if (node instanceof SimpleName && matchesType(((SimpleName) node).resolveTypeBinding())) {
			return node;
		}
		ASTNode seedNode = findDeclaredName(node, false);
		if (seedNode == null) {
			// Fall back to the whole enclosing body declaration, keeping only declarations for
			// which isSelectionOverlapped() holds.
			seedNode = findDeclaredName(getCoveringBodyDecl(), true);
		}
		Assert.isNotNull(seedNode, "No stream, reader or jar file variable found");
		return seedNode;
	}

	/**
	 * Walks scope in source order and keeps the first matching declaration statement, taking only
	 * its first fragment, so X a = .., b = ..; gives a. The one-element array lets the anonymous
	 * visitor write the result. Fields, parameters and try resources are not
	 * VariableDeclarationStatements and are never found.
	 */
	private SimpleName findDeclaredName(ASTNode scope, final boolean afterSelection) {
		final SimpleName[] found = new SimpleName[1];
		scope.accept(new ASTVisitor() {
			@Override
			public boolean visit(VariableDeclarationStatement node) {
				if (found[0] == null && matchesType(node.getType().resolveBinding())
						&& (!afterSelection || isSelectionOverlapped(node))) {
					found[0] = ((VariableDeclarationFragment) node.fragments().get(0)).getName();
				}
				// Returning false once a match exists stops descent into that statement; later
				// siblings are still visited but skipped by the null check.
				return found[0] == null;
			}
		});
		return found[0];
	}

	private boolean matchesType(ITypeBinding binding) {
		// A null binding, as statement or binding recovery can leave behind, counts as no match.
		return binding != null && matches(binding.getQualifiedName());
	}

	@Override
	public void initLinkedNodesList() {
		fLogger.info("OpenStreamExceptionPathAssistant#initLinkedNodesList");
		ASTNode[] linkedNodes = findLinkedNodesByNode((SimpleName) getSeedNode());
		// sort by start position, so that the first linked position is the declaration
		Arrays.sort(linkedNodes, new Comparator<ASTNode>() {
			public int compare(ASTNode n1, ASTNode n2) {
				return n1.getStartPosition() - n2.getStartPosition();
			}
		});
		List<ASTNode[]> linkedNodesList = new ArrayList<ASTNode[]>();
		linkedNodesList.add(linkedNodes);
		setLinkedNodesList(linkedNodesList);
	}

	/**
	 * One "related" annotation per statement that uses the variable.
	 */
	@Override
	public void initAnnotations() {
		List<ASTNode> annotationNodes = new ArrayList<ASTNode>();
		List<FixBugsAnnotation> annotations = new ArrayList<FixBugsAnnotation>();
		// Occurrences come in position order, so annotations follow source order and
		// annotationNodes[i] matches annotations[i].
		for (ASTNode node : getLinkedNodesList().get(0)) {
			ASTNode statement = ASTResolving.findParentStatement(node);
			// Statements compare by identity, so two occurrences in one statement, as in
			// in.read(buf, 0, in.available()), give one annotation; an occurrence outside any
			// statement is skipped.
			if (statement != null && !annotationNodes.contains(statement)) {
				annotationNodes.add(statement);
				annotations.add(new FixBugsAnnotation(FixBugsAnnotation.RELATED,
						getNodePosition(statement)));
			}
		}
		setAnnotationNodes(annotationNodes.toArray(new ASTNode[annotationNodes.size()]));
		setAnnotations(annotations);
	}

	public void update(List<FixBugsAnnotation> annotations) {
		setAnnotations(annotations);
	}

	/**
	 * Rewrites the method for the suggestion and returns its new text. The positions of the
	 * variable's names after the change go to trackedVariables, the declaration first.
	 */
	@SuppressWarnings("unchecked")
	public String changeAST(String suggestion,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedAnnotationMap,
			List<ITrackedNodePosition> trackedVariables) throws BadLocationException, CoreException {
		fLogger.info("OpenStreamExceptionPathAssistant#changeAST: " + suggestion);
		// The rewrite only records edits, so the checks below still read the code as it was.
		AST ast = getContext().getASTRoot().getAST();
		ASTRewrite rewrite = ASTRewrite.create(ast);

		SimpleName seed = (SimpleName) getSeedNode();
		String name = seed.getIdentifier();
		// The earliest occurrence must lie in a local variable declaration statement, or the cast
		// fails.
		VariableDeclarationStatement declaration = (VariableDeclarationStatement) ASTResolving
				.findParentStatement(getLinkedNodesList().get(0)[0]);
		// Both suggestions edit the block's statement list, so a declaration elsewhere, such as
		// directly in a switch, stops here with an AssertionFailedException.
		Assert.isTrue(declaration.getParent() instanceof Block, "The declaration must be in a block");
		Block block = (Block) declaration.getParent();
		VariableDeclarationFragment fragment = (VariableDeclarationFragment) declaration.fragments().get(0);
		// Only a close() that is a direct statement of the same block is found; one nested in an
		// if or loop gives null and stays in place.
		Statement closeStatement = findCloseStatement(block, name);

		// the statements after the declaration up to the close(), which a new try statement gets
		List<Statement> following = new ArrayList<Statement>();
		TryStatement tryStatement = null;
		// A declaration in the body of an existing try reuses that try and moves no statements.
		if (block.getParent() instanceof TryStatement
				&& ((TryStatement) block.getParent()).getBody() == block) {
			tryStatement = (TryStatement) block.getParent();
		} else {
			List<Statement> statements = block.statements();
			// Example: for [decl, a, b, v.close(), c, d] end is 3, so following starts as [a, b];
			// without a close() it runs to the block's end.
			int end = closeStatement == null ? statements.size() : statements.indexOf(closeStatement);
			following.addAll(statements.subList(statements.indexOf(declaration) + 1, end));
			// and through the last statement after the close() that uses a variable they declare
			for (int i = end + 1, next = end + 1; i < statements.size(); i++) {
				if (usesDeclared(statements.get(i), following)) {
					following.addAll(statements.subList(next, i + 1));
					next = i + 1;
				}
			}
		}
		// Recorded before tryStatement may become a new node, because an original try must be
		// edited through the rewrite and a new one directly.
		boolean inTry = tryStatement != null;
		if (closeStatement != null) {
			rewrite.remove(closeStatement, null);
		}

		if ("UseTryWithResources".equals(suggestion)) {
			// X v = new X(..) becomes the resource of the try
			VariableDeclarationFragment newFragment = (VariableDeclarationFragment) ASTNode
					.copySubtree(ast, fragment);
			// The fragment is copied because a node belongs to one parent; the copy keeps name and
			// initializer, and the type is copied the same way.
			VariableDeclarationExpression resource = ast.newVariableDeclarationExpression(newFragment);
			resource.setType((Type) ASTNode.copySubtree(ast, declaration.getType()));
			trackedVariables.add(rewrite.track(newFragment.getName()));
			if (tryStatement == null) {
				tryStatement = createTryStatement(ast, rewrite, following);
				// The new try takes the declaration's place, so X v = new X(); a; becomes try (X v
				// = new X()) { a; }.
				rewrite.replace(declaration, tryStatement, null);
				trackedAnnotationMap.put(rewrite.track(tryStatement), new FixBugsAnnotation(
						FixBugsAnnotation.ADDED, Messages.addedAnnotation));
			} else {
				rewrite.remove(declaration, null);
			}
			ListRewrite resources = rewrite.getListRewrite(tryStatement, TryStatement.RESOURCES_PROPERTY);
			// Appended after any existing resources, so its initializer can use them and it is
			// closed before them.
			resources.insertLast(resource, null);
			trackedAnnotationMap.put(rewrite.track(resource), new FixBugsAnnotation(
					FixBugsAnnotation.MODIFIED, Messages.modifiedAnnotation));
		} else {
			// X v = null; before the try, v = new X(..) inside it
			VariableDeclarationFragment nullFragment = ast.newVariableDeclarationFragment();
			// The null initializer keeps v definitely assigned where the finally block reads it.
			nullFragment.setName(ast.newSimpleName(name));
			nullFragment.setInitializer(ast.newNullLiteral());
			VariableDeclarationStatement nullDeclaration = ast.newVariableDeclarationStatement(nullFragment);
			nullDeclaration.setType((Type) ASTNode.copySubtree(ast, declaration.getType()));
			trackedVariables.add(rewrite.track(nullFragment.getName()));

			Assignment assignment = ast.newAssignment();
			SimpleName assigned = ast.newSimpleName(name);
			assignment.setLeftHandSide(assigned);
			// The initializer moves into the try, so an exception it throws leaves v null and the
			// finally skips close().
			assignment.setRightHandSide((Expression) ASTNode.copySubtree(ast, fragment.getInitializer()));
			ExpressionStatement assignmentStatement = ast.newExpressionStatement(assignment);
			trackedVariables.add(rewrite.track(assigned));
			trackedAnnotationMap.put(rewrite.track(assignmentStatement), new FixBugsAnnotation(
					FixBugsAnnotation.MODIFIED, Messages.modifiedAnnotation));

			if (tryStatement == null) {
				tryStatement = createTryStatement(ast, rewrite, following);
				// The new try is not part of the parsed tree, so its body is edited directly; the
				// assignment goes before the moved statements.
				tryStatement.getBody().statements().add(0, assignmentStatement);
				ListRewrite statements = rewrite.getListRewrite(block, Block.STATEMENTS_PROPERTY);
				// Replacing and then inserting after the original declaration yields X v = null;
				// try { v = new X(..); .. } in that order.
				statements.replace(declaration, nullDeclaration, null);
				statements.insertAfter(tryStatement, declaration, null);
			} else {
				// Inside an existing try the declaration becomes the assignment, and the null
				// declaration goes right before the try in its parent block.
				rewrite.replace(declaration, assignmentStatement, null);
				Assert.isTrue(tryStatement.getParent() instanceof Block, "The try must be in a block");
				rewrite.getListRewrite(tryStatement.getParent(), Block.STATEMENTS_PROPERTY)
						.insertBefore(nullDeclaration, tryStatement, null);
			}
			trackedAnnotationMap.put(rewrite.track(nullDeclaration), new FixBugsAnnotation(
					FixBugsAnnotation.ADDED, Messages.addedAnnotation));

			// finally { if (v != null) { v.close(); } }
			InfixExpression notNull = ast.newInfixExpression();
			SimpleName checked = ast.newSimpleName(name);
			notNull.setLeftOperand(checked);
			notNull.setOperator(InfixExpression.Operator.NOT_EQUALS);
			notNull.setRightOperand(ast.newNullLiteral());
			MethodInvocation close = ast.newMethodInvocation();
			SimpleName closed = ast.newSimpleName(name);
			close.setExpression(closed);
			close.setName(ast.newSimpleName("close"));
			Block thenBlock = ast.newBlock();
			thenBlock.statements().add(ast.newExpressionStatement(close));
			IfStatement closeIfOpen = ast.newIfStatement();
			closeIfOpen.setExpression(notNull);
			closeIfOpen.setThenStatement(thenBlock);
			trackedVariables.add(rewrite.track(checked));
			trackedVariables.add(rewrite.track(closed));
			trackedAnnotationMap.put(rewrite.track(closeIfOpen), new FixBugsAnnotation(
					FixBugsAnnotation.ADDED, Messages.addedAnnotation));
			if (tryStatement.getFinally() != null) {
				// An existing finally gets the check first, so the variable is closed before its
				// other statements run.
				rewrite.getListRewrite(tryStatement.getFinally(), Block.STATEMENTS_PROPERTY)
						.insertFirst(closeIfOpen, null);
			} else {
				Block finallyBlock = ast.newBlock();
				finallyBlock.statements().add(closeIfOpen);
				if (inTry) {
					// The try came from the parsed tree, so the finally is attached through the
					// rewrite.
					rewrite.set(tryStatement, TryStatement.FINALLY_PROPERTY, finallyBlock, null);
				} else {
					// the try is new: its finally is set directly
					tryStatement.setFinally(finallyBlock);
				}
			}
		}
		// the other uses of the variable stay where they are
		for (ASTNode node : getLinkedNodesList().get(0)) {
			// The declared name is already covered by its copies above, and names inside the
			// removed close() have no place in the new text.
			if (node != fragment.getName() && (closeStatement == null
					|| !isInside(node, closeStatement))) {
				trackedVariables.add(rewrite.track(node));
			}
		}
		fRewrite = rewrite;
		return rewriteMethodDecl(rewrite);
	}

	/**
	 * A new try statement whose body takes the given statements from their block.
	 */
	@SuppressWarnings("unchecked")
	private TryStatement createTryStatement(AST ast, ASTRewrite rewrite, List<Statement> statements) {
		// Move targets leave their old place when the rewrite is applied and keep their order; an
		// empty list gives an empty body.
		TryStatement tryStatement = ast.newTryStatement();
		for (Statement statement : statements) {
			tryStatement.getBody().statements().add(rewrite.createMoveTarget(statement));
		}
		return tryStatement;
	}

	/**
	 * The statement v.close(); of the block, or null.
	 */
	private Statement findCloseStatement(Block block, String name) {
		// Only name.close(); matches, by identifier text: this.v.close() has a field access
		// receiver and is skipped.
		for (Object o : block.statements()) {
			if (o instanceof ExpressionStatement
					&& ((ExpressionStatement) o).getExpression() instanceof MethodInvocation) {
				MethodInvocation mi = (MethodInvocation) ((ExpressionStatement) o).getExpression();
				if ("close".equals(mi.getName().getIdentifier()) && mi.getExpression() instanceof SimpleName
						&& name.equals(((SimpleName) mi.getExpression()).getIdentifier())) {
					return (Statement) o;
				}
			}
		}
		return null;
	}

	/**
	 * Whether the statement uses a variable that one of the statements declares.
	 */
	private static boolean usesDeclared(Statement statement, List<Statement> statements) {
		// Collects the bindings of variables that the given statements declare at their top level;
		// declarations nested inside them are not counted.
		final List<IBinding> declared = new ArrayList<IBinding>();
		for (Statement s : statements) {
			if (s instanceof VariableDeclarationStatement) {
				for (Object fragment : ((VariableDeclarationStatement) s).fragments()) {
					declared.add(((VariableDeclarationFragment) fragment).resolveBinding());
				}
			}
		}
		final boolean[] uses = new boolean[1];
		statement.accept(new ASTVisitor() {
			@Override
			public boolean visit(SimpleName node) {
				uses[0] |= declared.contains(node.resolveBinding());
				return false;
			}
		});
		return uses[0];
	}

	private static boolean isInside(ASTNode node, ASTNode parent) {
		for (ASTNode n = node; n != null; n = n.getParent()) {
			if (n == parent) {
				return true;
			}
		}
		return false;
	}
}
