/*
 * Provides static queries over JDT DOM nodes that spot and take apart string building. The methods
 * recognize assignments of the form s = s + x and s += x and pull out their operands. They find
 * the receiver of a StringBuilder or StringBuffer append call, and walk parent links up to the
 * nearest expression, statement or loop without leaving the enclosing body declaration. They also
 * classify loop and control statements and map a text offset to an insertion index among
 * statements. Each method is independent and no state is kept.
 */
package edu.ncsu.csc.emh.fixbugs.core.dom;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;

public final class ASTNodeUtil {
	/**
	 * Check to see if the assigned SimpleName is also the left operand of a plus expression.
	 * i.e. string = string + ""
	 * 
	 * @see ExpressionStatement
	 * @param statement
	 */
	public static boolean containsInfixPlusOperator(Statement statement) {
		// Only an expression statement wrapping an Assignment can match. A declaration such as
		// String s = s + x is not an ExpressionStatement and returns false here.
		if (!(statement instanceof ExpressionStatement))
			return false;

		Expression expr = ((ExpressionStatement) statement).getExpression();
		if (!(expr instanceof Assignment))
			return false;

		Assignment assignment = (Assignment) expr;
		Expression lhs = assignment.getLeftHandSide();
		Expression rhs = assignment.getRightHandSide();
		// Node types are checked before the casts, so other shapes, such as a field access on the
		// left, fall through to false.
		if (lhs.getNodeType() == ASTNode.SIMPLE_NAME && rhs.getNodeType() == ASTNode.INFIX_EXPRESSION) {

			SimpleName name1 = (SimpleName) lhs;

			InfixExpression infixExpr = (InfixExpression) rhs;
			if (infixExpr.getLeftOperand().getNodeType() == ASTNode.SIMPLE_NAME) {

				SimpleName name2 = (SimpleName) infixExpr.getLeftOperand();
				
				// Names are compared by identifier text, not by binding, and the operator must be
				// PLUS. For s = s + t this is true; for s = t + s it is false because s is not the
				// left operand.
				if (isSameNameIdentifier(name1, name2) && infixExpr.getOperator() == InfixExpression.Operator.PLUS) {
					return true;
				}

			}
		}
		return false;
	}
	
	/**
	 * Check to see if the statement is an assignment using the += operator.
	 * i.e. string += "abcde";
	 * 
	 * @see ExpressionStatement
	 * @param stmt
	 */
	public static boolean containsPlusAssignmentOperator(Statement stmt) {
		if (!(stmt instanceof ExpressionStatement))
			return false;

		Expression expr = ((ExpressionStatement) stmt).getExpression();
		if (expr instanceof Assignment) {
			Assignment assignment = (Assignment) expr;
			// Any other operator returns false, including a plain = with a + on the right; that
			// shape is the concern of containsInfixPlusOperator.
			if (assignment.getOperator() == Assignment.Operator.PLUS_ASSIGN) {
				return true;
			}
		}
		return false;
	}
	
	public static VariableDeclarationFragment findFirstVariableDeclarationFragment(VariableDeclarationStatement vds, String identifier) {
		// Fragments are scanned in declaration order and the first whose name equals identifier is
		// returned, or null when none does. identifier must be non-null because equals is called
		// on it.
		List fragments = vds.fragments();
		for(Object o : fragments){
			VariableDeclarationFragment vdf = (VariableDeclarationFragment) o;
			if(identifier.equals(vdf.getName().getIdentifier()))
				return vdf;
		}
		return null;
	}
	
	public static Expression findParentExpression(ASTNode node){
		// The starting node is tested first, so an Expression passed in is returned as is. The
		// climb stops with null on reaching any BodyDeclaration, such as a method or field
		// declaration, or on running past the root.
		while (node != null && !(node instanceof Expression)) {
			node = node.getParent();
			if (node instanceof BodyDeclaration) {
				return null;
			}
		}
		return (Expression) node;
	}

	
	public static Statement findParentLoopStatement(ASTNode node){
		// Uses the same bounded climb as findParentExpression, so the innermost enclosing loop is
		// found. A loop outside the current method never counts, because that method's declaration
		// stops the walk first.
		while (node != null && !isLoopStatement(node)) {
			node = node.getParent();
			if (node instanceof BodyDeclaration) {
				return null;
			}
		}
		return (Statement)node;
	}
	
	public static Statement findParentStatement(ASTNode node){
		// Returns the node itself when it is already a Statement; otherwise it returns the nearest
		// enclosing statement inside the same body declaration, or null.
		while (node != null && !(node instanceof Statement)) {
			node = node.getParent();
			if (node instanceof BodyDeclaration) {
				return null;
			}
		}
		return (Statement)node;
	}
	
	/**
	 * Not implemented; always returns null.
	 */
	public static Statement findParentStatementByStartingPosition(){
		return null;
	}
	
	/**
	 * Returns the right operand for the case:
	 * [<some type>]<variable> = <variable> + <expression>;
	 * 
	 * @see ExpressionStatement
	 * @param statement
	 */
	public static Expression findRighHandOperand(Statement statement) {

		if (!(statement instanceof ExpressionStatement))
			return null;

		Expression expression = ((ExpressionStatement) statement).getExpression();
		if (!(expression instanceof Assignment))
			return null;
		Assignment assignment = (Assignment) expression;
		Expression lhs = assignment.getLeftHandSide();
		Expression rhs = assignment.getRightHandSide();
		if (lhs.getNodeType() == ASTNode.SIMPLE_NAME && rhs.getNodeType() == ASTNode.INFIX_EXPRESSION) {

			SimpleName name1 = (SimpleName) lhs;

			InfixExpression infixExpr = (InfixExpression) rhs;
			if (infixExpr.getLeftOperand().getNodeType() == ASTNode.SIMPLE_NAME) {

				SimpleName name2 = (SimpleName) infixExpr.getLeftOperand();

				if (isSameNameIdentifier(name1, name2) && infixExpr.getOperator() == InfixExpression.Operator.PLUS) {
					// Only the right operand is returned. For s = s + a + b, JDT keeps b as an
					// extended operand, so the result is a alone.
					return infixExpr.getRightOperand();
				}

			}
		}
		return null;
	}
	
	public static Expression findRightHandSide(Statement stmt) {
		// Unlike findRighHandOperand, any assignment operator is accepted and the whole right side
		// is returned; for s += t the result is t.
		if (!(stmt instanceof ExpressionStatement))
			return null;

		Expression expr = ((ExpressionStatement) stmt).getExpression();
		if (expr instanceof Assignment) {
			Assignment assignment = (Assignment) expr;
			return assignment.getRightHandSide();
		}
		return null;
	}
	
	public static SimpleName getEnclosingAppendBuffer(InfixExpression infixExpression) {
		StructuralPropertyDescriptor location = infixExpression.getLocationInParent();
		// The infix expression must sit directly in an argument list; a + b wrapped in parentheses
		// or nested in another expression returns null.
		if (location != MethodInvocation.ARGUMENTS_PROPERTY)
			return null;

		MethodInvocation methodInvocation = (MethodInvocation) infixExpression.getParent();
		// The call must be a whole statement named append, and its receiver must be a plain name.
		// So sb.append(a + b); qualifies, while x = sb.append(a + b); and this.sb.append(a + b);
		// return null.
		if (methodInvocation.getParent() instanceof Statement && "append".equals(methodInvocation.getName().getIdentifier())) { //$NON-NLS-1$
			Expression expression = methodInvocation.getExpression();
			if (expression instanceof SimpleName) {
				// This needs resolved bindings; without them resolveBinding gives null, the
				// instanceof test fails and null is returned.
				IBinding binding = ((SimpleName) expression).resolveBinding();
				if (binding instanceof IVariableBinding) {
					// The variable's declared type is matched by fully qualified name against
					// exactly these two classes.
					String typeName = ((IVariableBinding) binding).getType().getQualifiedName();
					if ("java.lang.StringBuilder".equals(typeName) || "java.lang.StringBuffer".equals(typeName)) //$NON-NLS-1$ //$NON-NLS-2$
						return (SimpleName) expression;
				}
			}
		}
		return null;
	}
	
	/**
	 * Return true if node is one of:
	 * 
	 * <ol>
	 * <li>DoStatement
	 * <li>EnhancedForStatement
	 *  <li>ForStatement 
	 *  <li>WhileStatement
	 * </ol>
	 * 
	 * @param node
	 */
	public static boolean isLoopStatement(ASTNode node) {
		int type = node.getNodeType();
		if (type == ASTNode.WHILE_STATEMENT || type == ASTNode.FOR_STATEMENT || type == ASTNode.DO_STATEMENT
				|| type == ASTNode.ENHANCED_FOR_STATEMENT) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return true if node is a loop statement as #isLoopStatement(ASTNode), or an IfStatement.
	 * 
	 * @param node
	 */
	public static boolean isControlStatement(ASTNode node) {
		int type = node.getNodeType();
		if (type == ASTNode.IF_STATEMENT || isLoopStatement(node)) {
			return true;
		}
		return false;
	}

	
	/**
	 * Return true if node is a do, enhanced for, if, for or while statement.
	 * 
	 * @param node
	 */
	public static boolean isControlStatementWithBlock(ASTNode node){
		// Accepts the same five node types as isControlStatement, written as a switch.
		switch(node.getNodeType()){
		case ASTNode.DO_STATEMENT: 
		case ASTNode.ENHANCED_FOR_STATEMENT:
		case ASTNode.IF_STATEMENT:
		case ASTNode.FOR_STATEMENT:
		case ASTNode.WHILE_STATEMENT:
			return true;
		default:
				return false;
		}
	}
	
	
	private static boolean isSameNameIdentifier(Name name1, Name name2) {
		// Both callers in this class pass SimpleNames, so this compares their identifier strings.
		if (ASTNodes.getSimpleNameIdentifier(name1).equals(ASTNodes.getSimpleNameIdentifier(name2))) {
			return true;
		}
		return false;
	}
	
	public static int getIndex(int offset, List<Statement> statements) {
		// Assumes the statements are in source order and do not overlap. With statements spanning
		// [10,20) and [30,40): offset 5 or 10 gives 0, 15 gives -1, 20 or 25 gives 1, and 40 gives
		// 2, the list size, meaning after the last statement.
		for (int i = 0; i < statements.size(); i++) {
			Statement s = statements.get(i);
			if (offset <= s.getStartPosition())
				return i;
			if(offset < (s.getStartPosition() + s.getLength())){
				return -1; // offset falls inside a statement
			}
		}
		return statements.size();
	}
	
	/**
	 * Private so the class only holds static methods.
	 */
	private ASTNodeUtil() {
	}
}
