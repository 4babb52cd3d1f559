/*
 * Rewrites string concatenation on a variable inside a loop so that the loop appends to a new
 * StringBuffer or StringBuilder instead, as an Eclipse JDT linked-mode assist. init runs in a
 * fixed order: it picks a seed SimpleName from the covering node, records its identifier, gathers
 * the linked nodes for that name sorted by offset, selects the first, and turns each distinct
 * enclosing statement into a related annotation. changeAST then walks those annotation statements,
 * turning += into append calls and s = s + x into chained appends, and marks the rest as related.
 * It also declares the buffer before the loop and copies it back to the variable after the loop.
 * New and changed nodes are tracked through the caller's map and lists so their positions survive
 * the rewrite.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.performance.stringBufferConcetenation;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.dom.ASTNodeUtil;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsLinkedAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.util.PrintUtil;
import edu.ncsu.csc.emh.fixbugs.core.util.SuggestionUtil;
import edu.ncsu.csc.emh.fixbugs.ui.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jdt.internal.ui.text.correction.ASTResolving;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

@SuppressWarnings("restriction")
public final  class StringBufferConcatenationAssistant extends FixBugsLinkedAssistant  {

	private static Logger fLogger = Logger
			.getLogger(StringBufferConcatenationAssistant.class.getName());
	static {
		// Only WARNING and above are logged, so the info and fine traces below stay silent unless
		// the level is lowered elsewhere.
		fLogger.setLevel(Level.WARNING);
	}
	
	/**
	 * Identifier of the seed name, the string variable being replaced. It is null until
	 * initIdentifier runs, and changeASTInternal uses it both as the buffer's constructor argument
	 * and as the target of the final toString assignment.
	 */
	private String fOriginalIdentifier = null;

	public StringBufferConcatenationAssistant(FixBugsContext context, SearchHint hint) {
		super(context, hint);
	}
		
	@Override
	public void init() throws BadLocationException, JavaModelException {
		// Order matters: initIdentifier casts the seed node, so initSeedNode must come first, and
		// both the selection and the annotations read the linked nodes list built just before
		// them.
		super.init();
		initSeedNode(ASTNode.SIMPLE_NAME);
		initIdentifier();
		initLinkedNodesList();
		setAdjustedSelection(getFirstLinkedNodePosition());
		initAnnotations();
	}
	
	@Override
	public void initSeedNode(int nodeType) {
		fLogger.info("StringBufferConcatenationAssistant#initSeedNode: ");
		// The search starts from the node covering the current selection; findSeedNode asserts a
		// result, so an unsupported selection fails here rather than later.
		ASTNode seedNode = findSeedNode(nodeType, getContext().getCoveringNode());
		setSeedNode(seedNode);
		fLogger.info(PrintUtil.toString("\tSeed Node Found", getSeedNode()));
	}
	
	/**
	 * Maps the covering node to a variable name. A Block is searched for its first statement
	 * overlapping the selection, and a for loop is used only when its body is a single expression
	 * statement. Declarations and expression statements are inspected directly, and a SimpleName
	 * is taken as is without a type check. Any other node, or a candidate whose type does not
	 * match, leaves the result null and makes Assert.isNotNull throw an AssertionFailedException.
	 */
	@Override
	public ASTNode findSeedNode(int nodeType, ASTNode node) {
		// check the enclosing node which could be a statement
		ASTNode seedNode = null;
		if (node instanceof Block) {
			List statements = ((Block) node).statements();
			fLogger.info("\tstatements.size(): " + statements.size());
			for (Iterator it = statements.iterator(); it.hasNext();) {
				Statement statement = (Statement) it.next();
				fLogger.info("\t" +ASTNodes.asString(statement)+ ", " + statement.getStartPosition());
				// Only the first overlapping statement is tried; if it yields no name the loop
				// still stops, so a later statement is never considered.
				if (isSelectionOverlapped(statement)) {
					seedNode = findBestGuessedVariableName(statement);
					break;
				}
			}
		} else if (node instanceof ForStatement) {
			// A braced for body is a Block, not an ExpressionStatement, so it gets no seed here.
			Statement stmt = ((ForStatement) node).getBody();
			if (stmt instanceof ExpressionStatement) {
				seedNode = findBestGuessedVariableName(stmt);
			}
		} else if (node instanceof VariableDeclarationStatement) {
			seedNode = findBestGuessedVariableName(node);
		} else if (node instanceof VariableDeclarationExpression) {
			seedNode = findBestGuessedVariableName(node);
		} else if (node instanceof ExpressionStatement) {
			seedNode = findBestGuessedVariableName(node);
		} else if (node instanceof SimpleName) {
			seedNode = node;
		}
		Assert.isNotNull(seedNode);
		return seedNode;
	}
	
	/**
	 * Returns the declared or assigned name when its static type passes matches, otherwise null.
	 * For a declaration with several fragments only the first fragment's name is taken. For an
	 * expression statement only an assignment whose left side is a plain name qualifies, so a
	 * field access such as this.s is not chosen.
	 */
	@SuppressWarnings("unchecked")
	private ASTNode findBestGuessedVariableName(ASTNode node) {
		ASTNode guessedVariable = null;
		if (node instanceof VariableDeclarationStatement) {
			Type type = ((VariableDeclarationStatement) node).getType();
			String qualifiedName = type.resolveBinding().getQualifiedName();
			if (matches(qualifiedName)) {
				Object obj = ((VariableDeclarationStatement) node).fragments()
						.get(0);
				if (obj instanceof VariableDeclarationFragment) {
					guessedVariable = ((VariableDeclarationFragment) obj).getName();
				}
			}
		} else if (node instanceof VariableDeclarationExpression) {
			Type type = ((VariableDeclarationExpression) node).getType();
			String qualifiedName = type.resolveBinding().getQualifiedName();
			if (matches(qualifiedName)) {
				Object obj = ((VariableDeclarationExpression) node).fragments()
						.get(0);
				if (obj instanceof VariableDeclarationFragment) {
					guessedVariable = ((VariableDeclarationFragment) obj).getName();
				}
			}
		} else if (node instanceof ExpressionStatement) {
			Expression expr = ((ExpressionStatement) node).getExpression();
			if (expr instanceof Assignment) {
				Expression lhs = ((Assignment) expr).getLeftHandSide();
				String qualifiedName = lhs.resolveTypeBinding().getQualifiedName();
				if (lhs instanceof SimpleName && matches(qualifiedName)) {
					guessedVariable = lhs;
				}
			}
		}
		return guessedVariable;
	}
	
	/**
	 * Requires the seed to be a SimpleName, which is what every non-null result of findSeedNode
	 * is.
	 */
	private void initIdentifier() {
		fOriginalIdentifier = ((SimpleName) getSeedNode()).getIdentifier();
	}
	
	public String getOriginalIdentifier() {
		return fOriginalIdentifier;
	}
	
	@Override
	public void initAnnotations() {
		fLogger.info("StringBufferConcatenationAssistant#initAnnotations");
		initAnnotationNodes();
		initAnnotationTypes();
	}
	
	/**
	 * Collects the nearest enclosing statement of each linked node, in the order of the sorted
	 * nodes, keeping one entry per statement. For example, both uses of the name in s = s + x map
	 * to the same assignment statement, which is added once. The contains check compares by
	 * identity, since ASTNode defines equals as identity.
	 */
	private void initAnnotationNodes() {
		final List<ASTNode[]> linkedNodesList = getLinkedNodesList();
		Assert.isNotNull(linkedNodesList);
		List<ASTNode> annotationNodes = new ArrayList<ASTNode>();
		for (ASTNode[] curNodes : linkedNodesList) {
			for (ASTNode node : curNodes) {
				ASTNode parentNode = ASTResolving.findParentStatement(node);
				if (!annotationNodes.contains(parentNode)) {
					annotationNodes.add(parentNode);
				}
			}
		}
		// These statements are the nodes changeASTInternal later rewrites or marks, one per entry.
		setAnnotationNodes(annotationNodes.toArray(new ASTNode[annotationNodes.size()]));
	}
	
	/**
	 * Creates one related-type annotation per annotation statement, covering that statement's
	 * position, in the same order as the nodes.
	 */
	private void initAnnotationTypes() {
		ASTNode[] annotationNodes = getAnnotationNodes();
		Assert.isNotNull(annotationNodes);
		List<FixBugsAnnotation> annotations = new ArrayList<FixBugsAnnotation>();
		for (ASTNode parentNode : annotationNodes) {
			Position position = getNodePosition(parentNode);
			annotations.add(new FixBugsAnnotation(
							"edu.ncsu.csc.emh.fixbugs.related", position));
		}
		setAnnotations(annotations);
	}
	
	@Override
	public void initLinkedNodesList() {
		fLogger.info("StringBufferConcatenationAssistant#initLinkedNodesList");
		
		// The seed set by initSeedNode must be a SimpleName; any other node makes this cast throw
		// before the assertion is reached.
		SimpleName name = (SimpleName) getSeedNode();
		Assert.isNotNull(name, "The name may not be null");
		ASTNode[] linkedNodes = findLinkedNodesByNode(name);
		// sort by start position
		Arrays.sort(linkedNodes, new Comparator<ASTNode>() {
            // Orders the nodes by ascending start offset so the first element is the earliest use,
            // which init selects.
            public int compare(ASTNode n1, ASTNode n2) {
                return (n1.getStartPosition() - n2.getStartPosition());
            }
        });
		// init a list and add all the nodes to the list
		List<ASTNode[]> linkedNodesList = new ArrayList<ASTNode[]>();
		// All linked nodes form a single group, so this list holds exactly one array.
		linkedNodesList.add(linkedNodes);
		setLinkedNodesList(linkedNodesList);
	}
	
	private String getVariableNameSuggestion(String baseName) {
		// Names already used in the enclosing body declaration are excluded so the new variable
		// does not clash with an existing one. The first returned suggestion is used, so the call
		// must return at least one name.
		List<String> excludedVariableNames = Arrays.asList(ASTResolving.getUsedVariableNames(getCoveringBodyDecl()));
		fLogger.fine(PrintUtil.toListString(excludedVariableNames));
		String[] variableNames = SuggestionUtil.getVariableNameSuggestions(
				5, getContext().getCompilationUnit().getJavaProject(),
				baseName, 0, excludedVariableNames, true);
		return variableNames[0];
	}
	
	/**
	 * Refreshes the linked node groups and installs the supplied annotations, logging the elapsed
	 * milliseconds.
	 */
	public void update(List<FixBugsAnnotation> annotations, List<Position> varLinks) {
		long startTime = System.currentTimeMillis();
		updateLinkedNodesList(varLinks);
		setAnnotations(annotations);
		fLogger.info("#update: " + (System.currentTimeMillis() - startTime)
				+ " ms");
	}
	
	@SuppressWarnings("unchecked")
	public void updateLinkedNodesList(List<Position> varLinks) {
		fLogger.info("StringBufferConcatenationAssistant#updateLinkedNodesList: ");
		long startTime = System.currentTimeMillis();
		
		List<ASTNode[]> linkedNodesList = new ArrayList<ASTNode[]>();
		setLinkedNodesList(linkedNodesList);
		fLogger.info("#updateLinkedNodesList: " + (System.currentTimeMillis() - startTime) + " ms");
	}
	
	public String changeAST(String suggestion, Map<ITrackedNodePosition, FixBugsAnnotation> trackedAnnotationMap, 
			List<ITrackedNodePosition> trackedExistingVariables, List<ITrackedNodePosition> trackedNewVariables)
			throws BadLocationException, JavaModelException {
		fLogger.info("StringBufferConcatenationAssistant#changeAST");
		String changedText = null;
		// Only the exact suggestion UseStringBuffer selects StringBuffer; any other value, null
		// included, falls through to StringBuilder.
		if ("UseStringBuffer".equals(suggestion)) {
			changedText = changeASTInternal("StringBuffer", 
					trackedAnnotationMap, trackedExistingVariables, trackedNewVariables);
		} else {
			changedText = changeASTInternal("StringBuilder",
					trackedAnnotationMap, trackedExistingVariables, trackedNewVariables);
		}
		return changedText;
	}
	
	/**
	 * Builds all edits in one ASTRewrite against the current AST root, and fills the caller's map
	 * and lists with tracked positions so that annotations and linked editing can follow the
	 * rewritten text. For s += x in a loop the result reads StringBuilder sb = new
	 * StringBuilder(s); then the loop with sb.append(x); then s = sb.toString(); where sb stands
	 * for the suggested name.
	 */
	@SuppressWarnings("unchecked")
	private String changeASTInternal(String baseName, 
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedAnnotationMap,
			List<ITrackedNodePosition> trackedExistingVariables, 
			List<ITrackedNodePosition> trackedNewVariables) 
		throws BadLocationException, JavaModelException {
		
		CompilationUnit root = getContext()
				.getASTRoot();
		AST ast = root.getAST();
		ASTRewrite rewrite = ASTRewrite.create(ast);

		String curVariableName = getOriginalIdentifier();
		// Both names are fixed before the loop so every generated append uses the same receiver.
		String newVariableName = getVariableNameSuggestion(baseName);

		for (ASTNode node : getAnnotationNodes()) {
			Statement oldStmt = (Statement) node;
			Statement newStmt = null;
			// Each annotation statement takes the first matching case: compound += first, then an
			// infix +, and otherwise it is only marked as related.
			if (ASTNodeUtil.containsPlusAssignmentOperator(oldStmt)) {
				// change += to append(..)
				Expression rhs = ASTNodeUtil.findRightHandSide(oldStmt);
				// The right side is copied because a node that already has a parent cannot be
				// placed into the new method invocation.
				Expression newRhs = (Expression) ASTNode.copySubtree(ast, rhs);
				ExpressionStatement statement = createExpressionStatementWithMI(
						trackedNewVariables, ast, rewrite, newVariableName, "append", newRhs);
				// replace the old expression with the new method invocation
				if (oldStmt instanceof ExpressionStatement
						&& statement instanceof ExpressionStatement) {
					Expression oldExpr = ((ExpressionStatement) oldStmt)
							.getExpression();
					Expression newExpr = statement
							.getExpression();
					// Replacing only the expression keeps the original ExpressionStatement, so s
					// += y; becomes sb.append(y); with its semicolon and place intact.
					rewrite.replace(oldExpr, newExpr, null);
					FixBugsAnnotation ma = new FixBugsAnnotation(
							"edu.ncsu.csc.emh.fixbugs.modified", Messages.modifiedAnnotation);
					trackedAnnotationMap.put(rewrite.track(newExpr), ma);
				} else {
					// replace ExpressionStatement
					rewrite.replace(oldStmt, statement, null);
					FixBugsAnnotation ma = new FixBugsAnnotation(
							"edu.ncsu.csc.emh.fixbugs.modified", Messages.modifiedAnnotation);
					trackedAnnotationMap.put(rewrite.track(statement), ma);
				}
				// The original statement is also tracked as modified, in addition to the tracked
				// replacement.
				FixBugsAnnotation ma = new FixBugsAnnotation(
						"edu.ncsu.csc.emh.fixbugs.modified", Messages.modifiedAnnotation);
				trackedAnnotationMap.put(rewrite.track(oldStmt), ma);
			} else if (ASTNodeUtil.containsInfixPlusOperator(oldStmt)) {
				// change the infix concatenation to append(right operand)
				Expression rightOperand = ASTNodeUtil.findRighHandOperand(oldStmt);
				// The right operand's parent is cast to InfixExpression below, so the operand
				// found must be a direct operand of that infix expression.
				Expression newRightOperand = (Expression) ASTNode.copySubtree(ast,
						rightOperand);
				ExpressionStatement statement = createExpressionStatementWithMI(
						trackedNewVariables, ast, rewrite, newVariableName, "append",
						newRightOperand);
				// s = s + a + b: the later operands are appended one after another
				for (Object operand : ((InfixExpression) rightOperand.getParent()).extendedOperands()) {
					// Each pass wraps the chain built so far as the receiver of a new append. For
					// s = s + a + b the statement first holds sb.append(a), and the extended
					// operand b turns it into sb.append(a).append(b). The left operand s is not
					// appended, because the buffer is created holding the variable's value.
					MethodInvocation append = ast.newMethodInvocation();
					append.setName(ast.newSimpleName("append"));
					append.arguments().add(ASTNode.copySubtree(ast, (Expression) operand));
					// The old chain is detached by setExpression(append) before it is attached to
					// append, since JDT refuses to give a node that already has a parent a second
					// one.
					Expression appended = statement.getExpression();
					statement.setExpression(append);
					append.setExpression(appended);
				}
				// replace the old expression with the new method invocation
				if (oldStmt instanceof ExpressionStatement
						&& statement instanceof ExpressionStatement) {
					// Same replacement as in the += case: only the expression is swapped when the
					// old statement is an ExpressionStatement.
					Expression oldExpr = ((ExpressionStatement) oldStmt)
							.getExpression();
					Expression newExpr = statement
							.getExpression();
					rewrite.replace(oldExpr, newExpr, null);
					FixBugsAnnotation ma = new FixBugsAnnotation(
							"edu.ncsu.csc.emh.fixbugs.modified", Messages.modifiedAnnotation);
					trackedAnnotationMap.put(rewrite.track(newExpr), ma);
				} else {
					// replace ExpressionStatement
					rewrite.replace(oldStmt, statement, null);
					FixBugsAnnotation ma = new FixBugsAnnotation(
							"edu.ncsu.csc.emh.fixbugs.modified", Messages.modifiedAnnotation);
					trackedAnnotationMap.put(rewrite.track(statement), ma);
				}
			} else {
				// mark the statements which might be associated to this change of declaration
				FixBugsAnnotation relatedAnnotation = new FixBugsAnnotation(
						"edu.ncsu.csc.emh.fixbugs.related", Messages.relatedAnnotation);
				// Statements that neither use += nor an infix + are tracked as related, and
				// addLinkedPositions receives the original identifier to link them with the
				// existing-variable positions.
				trackedAnnotationMap.put(rewrite.track(oldStmt), relatedAnnotation);
				// link related statements related to the modified node
				addLinkedPositions(trackedExistingVariables, oldStmt, fOriginalIdentifier, rewrite);
			}
		}
		// declare a new StringBuilder or StringBuffer
		Statement loopStatement = ASTNodeUtil.findParentLoopStatement(getContext().getCoveringNode());
		// The new declaration goes into the Block that holds the loop; a loop that is the single
		// unbraced body of an if or another loop is not supported and stops at the assertion.
		Assert.isNotNull(loopStatement, "Loop statement may not be null");
		// The new declaration and the copy-back assignment are inserted into this Block's
		// statement list, around the loop.
		Assert.isTrue(loopStatement.getParent() instanceof Block, "Loop statement must be in a block");
		Block parentBlock = (Block) loopStatement.getParent();

		// create a new variable declaration statement of type StringBuffer/StringBuilder
		// StringBuffer sb = new StringBuffer(value);
		VariableDeclarationStatement builderOrBufferStatement = (VariableDeclarationStatement) ast
				.createInstance(VariableDeclarationStatement.class);
		// The type is written as a simple name, so StringBuffer or StringBuilder resolves from
		// java.lang without an import.
		builderOrBufferStatement.setType(ast.newSimpleType(ast
				.newSimpleName(baseName)));

		// create a new variable declaration fragment
		// sb = new StringBuffer(value)
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		SimpleName variableName = ast.newSimpleName(newVariableName);
		vdf.setName((variableName));
		// Zero extra dimensions keeps the declaration a plain variable rather than an array.
		vdf.setExtraDimensions(0);
		// create the initializer
		// new StringBuffer(value)
		ClassInstanceCreation classInstance = ast.newClassInstanceCreation();
		// Together with the null anonymous class declaration below, this makes the initializer a
		// plain, unqualified constructor call.
		classInstance.setExpression(null);
		// set type
		classInstance.setType(ast.newSimpleType(ast.newSimpleName(baseName)));
		// pass the current string variable as the initial content
		SimpleName argumentName = ast.newSimpleName(curVariableName);
		classInstance.arguments().add(argumentName);
		classInstance.setAnonymousClassDeclaration(null);
		trackedExistingVariables.add(rewrite.track(argumentName));

		vdf.setInitializer(classInstance);
		builderOrBufferStatement.fragments().add(vdf);

		// value = sb.toString();
		Assignment assignment = ast.newAssignment();
		SimpleName lhsName = ast.newSimpleName(curVariableName);
		assignment.setLeftHandSide(lhsName);
		// The copy-back target is the original variable, so it is tracked as an existing variable.
		trackedExistingVariables.add(rewrite.track(lhsName));
		
		MethodInvocation methodInvocation = ast.newMethodInvocation();
		SimpleName builderName = ast.newSimpleName(newVariableName);
		// Tracked as a new variable so that editing the suggested buffer name also updates it in
		// the copy-back call.
		trackedNewVariables.add(rewrite.track(builderName));
		methodInvocation.setExpression(builderName);
		methodInvocation.setName(ast.newSimpleName("toString"));
		assignment.setRightHandSide(methodInvocation);
		
		ExpressionStatement newAssignmentStatement = ast.newExpressionStatement(assignment);

		// insert the new declaration before the loop
		ListRewrite listRewrite = rewrite.getListRewrite(parentBlock,
				(ChildListPropertyDescriptor) loopStatement.getLocationInParent());
		// Both inserts are made relative to the loop, so the text reads declaration, loop,
		// assignment.
		listRewrite.insertBefore(builderOrBufferStatement, loopStatement, null);
		trackedNewVariables.add(rewrite.track(variableName));
		FixBugsAnnotation before = new FixBugsAnnotation(
				"edu.ncsu.csc.emh.fixbugs.added", Messages.addedAnnotation);
		trackedAnnotationMap.put(rewrite.track(builderOrBufferStatement), before);
		
		// insert value = sb.toString() after the loop
		listRewrite.insertAfter(newAssignmentStatement, loopStatement, null);
		// The copy-back after the loop writes the built text into the variable, so code after the
		// loop still sees the full concatenation.
		FixBugsAnnotation after = new FixBugsAnnotation(
				"edu.ncsu.csc.emh.fixbugs.added", Messages.addedAnnotation);
		trackedAnnotationMap.put(rewrite.track(newAssignmentStatement),
				after);

		// The rewrite is kept in the inherited field for use after this method returns.
		fRewrite = rewrite;
		
		// The text returned by rewriteMethodDecl for this rewrite is what changeAST hands back.
		return rewriteMethodDecl(rewrite);
	}
	
	private ExpressionStatement createExpressionStatementWithMI(
			List<ITrackedNodePosition> trackedVariableLinks, AST ast, ASTRewrite rewrite,
			String varId, String methodId, Expression rhs) {
		// Wraps the invocation as a statement; createMethodInvocation adds the receiver name to
		// the given tracked list.
		return ast.newExpressionStatement(createMethodInvocation(
				trackedVariableLinks, ast, rewrite, varId, methodId, rhs));
	}
	
	/**
	 * simple name.method(rhs)
	 * It is called by #createExpressionStatementWithMI
	 * @param ast
	 * @param rewrite
	 * @param varIdentifer
	 * @param methodIdentifier
	 * @return A method invocation
	 */	
	@SuppressWarnings("unchecked")
	private MethodInvocation createMethodInvocation(List<ITrackedNodePosition> trackedVariableLinks, 
			AST ast, ASTRewrite rewrite, String varIdentifer, String methodIdentifier, Expression rhs) {
		// Each call gets a fresh receiver SimpleName, since one name node cannot sit in several
		// invocations. Each one is tracked, so all the appends take part in linked editing with
		// the declaration.
		MethodInvocation methodInvocation = ast.newMethodInvocation();
		SimpleName varName = createSimpleName(ast, varIdentifer);
		trackedVariableLinks.add(rewrite.track(varName));
		
		methodInvocation.setExpression(varName);
		methodInvocation.setName(createSimpleName(ast, methodIdentifier));
		// rhs must not have a parent, which is why callers pass copies made with copySubtree.
		methodInvocation.arguments().add(rhs);
		
		return methodInvocation;
	}
	
	/**
	 * It is called by #createMethodInvocation
	 * @param ast
	 * @param identifier
	 * @return the new simple name
	 */
	private SimpleName createSimpleName(AST ast, String identifier) {
		// newSimpleName throws IllegalArgumentException when the identifier is not a valid Java
		// identifier, such as a keyword.
		SimpleName simpleName = ast.newSimpleName(identifier);
		return simpleName;
	}
}
