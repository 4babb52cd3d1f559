package edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;

/*
 * Collects the name nodes of method invocations and constructor calls
 * whose bindings declare thrown exceptions.
 */
public final class ExceptionCollector extends ASTVisitor {
	/** List for cached method names */
	private final List<ASTNode> fMethods= new ArrayList<ASTNode>();
	
	/**
	 * Runs one collector over all statements, so names accumulate in visiting order across the
	 * whole list. An empty list yields an empty array.
	 */
	public static ASTNode[] perform(List<Statement> statements) {
		ExceptionCollector collector= new ExceptionCollector();
		for (Statement node : statements) {
			node.accept(collector);
		}
		return collector.getMethods();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean visit(MethodInvocation node) {
		//resolve the method binding
		IMethodBinding methodBinding = node.resolveMethodBinding();
		if (methodBinding == null)
			return true;
		//get the exceptions thrown by the method by the method declaration
		ITypeBinding[] tbs = methodBinding.getExceptionTypes();
		//if the method invoked raises any exceptions, add the method 
		if (tbs.length > 0)
			fMethods.add(node.getName());
		// Returning true keeps descending, so calls nested in arguments or receivers are collected
		// too. For a(b()), both names are added when both declare exceptions.
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean visit(ClassInstanceCreation node) {
		//resolve the constructor binding
		IMethodBinding methodBinding = node.resolveConstructorBinding();
		if (methodBinding == null)
			return true;
		//get the exceptions thrown by the constructor by the constructor signature
		ITypeBinding[] tbs = methodBinding.getExceptionTypes();
		//if the method invoked raises any exceptions, add the constructor method 
		if (tbs.length > 0) {
			Type type= node.getType();
			// Parameterized types are unwrapped to their base type
			boolean isParameterized= type instanceof ParameterizedType;
			if (isParameterized)
				type= ((ParameterizedType)type).getType();
			// Only SimpleType creations add a node, and that node is the leftmost simple name of
			// the type name. Other type forms add nothing.
			if (type instanceof SimpleType) {
				Name name= ((SimpleType)type).getName();
				fMethods.add(ASTNodes.getLeftMostSimpleName(name));
			}
		}
		return true;
	}

	/**
	 * Returns a fresh array, so later visits do not change an array already handed out.
	 */
	private ASTNode[] getMethods() {
		return fMethods.toArray(new ASTNode[0]);
	}
}
