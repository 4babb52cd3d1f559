/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): finds the nodes of a
 * compilation unit that a FindBugs bug instance points at.
 */
package edu.umd.cs.findbugs.plugin.eclipse.quickfix.util;

import edu.umd.cs.findbugs.ClassAnnotation;
import edu.umd.cs.findbugs.MethodAnnotation;
import edu.umd.cs.findbugs.SourceLineAnnotation;
import edu.umd.cs.findbugs.ba.SignatureParser;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.exception.BugResolutionException;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Maps the class, method and source line annotations of a bug to AST nodes.
 */
public final class ASTUtil {

    private ASTUtil() {
    }

    /**
     * The outermost statement (no block) that starts on the first line of the annotation.
     */
    public static ASTNode getASTNode(final CompilationUnit compilationUnit,
            SourceLineAnnotation sourceLine) throws BugResolutionException {
        ConditionCheck.checkForNull(sourceLine, "source line annotation");
        final int line = sourceLine.getStartLine();
        final ASTNode[] found = new ASTNode[1];
        compilationUnit.accept(new ASTVisitor() {
            @Override
            public void preVisit(ASTNode node) {
                if (found[0] == null && node instanceof Statement && !(node instanceof Block)
                        && compilationUnit.getLineNumber(node.getStartPosition()) == line) {
                    found[0] = node;
                }
            }
        });
        if (found[0] == null) {
            throw new BugResolutionException("No statement found at line " + line);
        }
        return found[0];
    }

    /**
     * The type declaration, top level or nested, of the class the annotation names.
     */
    public static TypeDeclaration getTypeDeclaration(CompilationUnit compilationUnit,
            ClassAnnotation classAnnotation) throws BugResolutionException {
        ConditionCheck.checkForNull(classAnnotation, "class annotation");
        String className = classAnnotation.getClassName();
        String simpleName = className.substring(Math.max(className.lastIndexOf('.'),
                className.lastIndexOf('$')) + 1);
        TypeDeclaration type = findType(compilationUnit.types(), simpleName);
        if (type == null) {
            throw new BugResolutionException("No type declaration found for " + className);
        }
        return type;
    }

    private static TypeDeclaration findType(List<?> types, String simpleName) {
        for (Object o : types) {
            if (o instanceof TypeDeclaration) {
                TypeDeclaration type = (TypeDeclaration) o;
                if (type.getName().getIdentifier().equals(simpleName)) {
                    return type;
                }
                TypeDeclaration member = findType(type.bodyDeclarations(), simpleName);
                if (member != null) {
                    return member;
                }
            } else if (o instanceof AbstractTypeDeclaration) {
                TypeDeclaration member = findType(((AbstractTypeDeclaration) o).bodyDeclarations(), simpleName);
                if (member != null) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * The method of the type with the annotation's name ("&lt;init&gt;" for a constructor) and
     * number of parameters.
     */
    public static MethodDeclaration getMethodDeclaration(TypeDeclaration type,
            MethodAnnotation methodAnnotation) throws BugResolutionException {
        ConditionCheck.checkForNull(methodAnnotation, "method annotation");
        String name = methodAnnotation.getMethodName();
        int parameters = new SignatureParser(methodAnnotation.getMethodSignature()).getNumParameters();
        for (MethodDeclaration method : type.getMethods()) {
            boolean sameName = "<init>".equals(name) ? method.isConstructor()
                    : method.getName().getIdentifier().equals(name);
            if (sameName && method.parameters().size() == parameters) {
                return method;
            }
        }
        throw new BugResolutionException("No method declaration found for " + name);
    }
}
