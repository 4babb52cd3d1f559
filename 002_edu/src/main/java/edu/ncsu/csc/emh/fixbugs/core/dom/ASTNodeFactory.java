/*
 * Builds small JDT DOM node trees from identifier strings, and every node belongs to the AST
 * passed in. Names and types come from createSimpleName and createSimpleType, and the composite
 * builders nest them. For example, createVariableDeclarationStatement2(ast, "T", "v", "o", "m")
 * yields T v = o.m(); and createExpressionStatementWithMI(ast, "sb", "add", e) yields sb.add(e);.
 * Each call returns freshly created nodes.
 */
package edu.ncsu.csc.emh.fixbugs.core.dom;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public final class ASTNodeFactory {
	
	public static VariableDeclarationStatement createVariableDeclarationStatement2(AST ast, String typeId, String varId, String objId, String methodId) {
		// createInstance gives a statement with an empty fragment list, so the single fragment
		// added below is what supplies the declared name and initializer.
		VariableDeclarationStatement vds = (VariableDeclarationStatement) ast.createInstance(VariableDeclarationStatement.class);
		vds.setType(createSimpleType(ast, typeId));
		vds.fragments().add(createVariableDeclarationFragment2(ast, varId, objId, methodId));
		return vds;
	}
	
	public static ExpressionStatement createExpressionStatementWithMI(AST ast, String varId, String methodId, Expression rhs) {
		return ast.newExpressionStatement(createMethodInvocation(ast, varId, methodId, rhs));
	}
	
	public static MethodInvocation createMethodInvocation(AST ast, String varIdentifer, String methodIdentifier, Expression rhs) {
		MethodInvocation mi = ast.newMethodInvocation();
		mi.setExpression(createSimpleName(ast, varIdentifer));
		mi.setName(createSimpleName(ast, methodIdentifier));
		// rhs becomes a child of the new invocation, so it must belong to the same AST and must
		// not already have a parent, since JDT rejects a node that is attached elsewhere.
		mi.arguments().add(rhs);
		return mi;
	}
	
	public static SimpleType createSimpleType(AST ast, String identifier) {
		SimpleType st = ast.newSimpleType(createSimpleName(ast, identifier));
		return st;
	}

	public static SimpleName createSimpleName(AST ast, String identifier) {
		// newSimpleName rejects strings that are not valid Java identifiers, including keywords,
		// so every builder here inherits that check.
		SimpleName sn = ast.newSimpleName(identifier);
		return sn;
	}
	
	public static VariableDeclarationFragment createVariableDeclarationFragment(AST ast, String typeIdentifier, String varIdentifier) {
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		vdf.setName(createSimpleName(ast, varIdentifier));
		vdf.setExtraDimensions(0);

		// The initializer is new T() for the given type name, so the fragment prints as v = new
		// T().
		vdf.setInitializer(createClassInstanceCreation(ast, typeIdentifier));

		return vdf;
	}
	
	public static ClassInstanceCreation  createClassInstanceCreation(AST ast, String typeIdentifier) {
		ClassInstanceCreation cic = ast.newClassInstanceCreation();
		// With no outer-instance qualifier and no anonymous body, the result prints as a plain new
		// T() with no arguments.
		cic.setExpression(null);
		cic.setType(createSimpleType(ast, typeIdentifier));
		cic.setAnonymousClassDeclaration(null);

		return cic;
	}
	
	public static VariableDeclarationFragment createVariableDeclarationFragment2(AST ast, String varId, String objId, String methodId) {
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		vdf.setName(createSimpleName(ast, varId));
		vdf.setExtraDimensions(0);
		// The initializer is the argument-less call objId.methodId().
		vdf.setInitializer(createtMethodInvocation(ast, objId, methodId));
		return vdf;
	}
	
	public static MethodInvocation  createtMethodInvocation(AST ast, String objId, String methodId) {
		MethodInvocation mi = ast.newMethodInvocation();
		mi.setExpression(createSimpleName(ast, objId));
		mi.setName(createSimpleName(ast, methodId));
		return mi;
	}
	
	/**
	 * Private so the class is used only through its static builders.
	 */
	private ASTNodeFactory() {
	}
}
