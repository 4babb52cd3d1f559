/*
 * Computes the places in the source where an exception name may be dropped when it is dragged
 * between a method's throws clause and its catch clauses. perform resolves the name's AST node and
 * decides whether it sits inside a try statement (as a single or union catch type) or directly
 * under a method declaration. It then routes to one of three finders, which each gather slots from
 * the throws clause, from other catch types and from the gaps around the catch clauses. Every
 * finder appends into one shared list, and perform always ends that list with the name's own span
 * marked "itself".
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.annotation.ExceptionAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.UnionType;
import org.eclipse.jdt.internal.ui.text.correction.ASTResolving;
import org.eclipse.jface.text.Position;

/**
 * The restriction warning is suppressed because ASTResolving comes from an Eclipse internal
 * package.
 */
@SuppressWarnings("restriction")
public final class ExceptionDropPositionFinder {

	private static Logger	fLogger	= Logger
	.getLogger(ExceptionDropPositionFinder.class.getName());
	
	static {
		// With the level at WARNING, the info and fine trace calls in this class produce no output
		// unless the level is raised.
		fLogger.setLevel(Level.WARNING);
	}
	
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private ExceptionDropPositionFinder() {}
	
	/**
	 * The position must cover a SimpleName in the assistant's AST, or the cast fails. isThrown
	 * only chooses the region label of the final "itself" entry; which finder runs is decided by
	 * where the node sits in the tree. A name that is neither inside a try nor directly under a
	 * method declaration yields just the "itself" entry.
	 */
	public static ExceptionDropPosition[] perform(
			CatchExceptionAssistant context, Position position, String name,
			boolean isThrown) {
		fLogger.info("ExceptionDropPositionFinder#perform: ");

		SimpleName exceptionName = (SimpleName) context.findASTNode(position);
		List<ExceptionDropPosition> positions = new ArrayList<ExceptionDropPosition>();
		
		// isCaught accepts any enclosing try statement, so it is tested before isThrown.
		if (isCaught(exceptionName)) {
			if (isMultiCaught(exceptionName)) {
				findPosForMultiCaughtException(positions, context, exceptionName);
			} else {
				findPosForUniCatchException(positions, context, exceptionName);
			}
		} else if (isThrown(exceptionName)) {
			findPosForThrownException(positions, context, exceptionName);
		}
		
		Position p = position;
		String throwOrCatch = null;
		if (isThrown) {
			throwOrCatch = "in_thrown_exceptions";
		} else {
			throwOrCatch = "in_catch_clause";
		}
		
		// The dragged name's own span is always appended last, so the returned array is never
		// empty.
		ExceptionDropPosition dragPosition = new ExceptionDropPosition(
				p.getOffset(), p.getLength(), throwOrCatch, "itself");
		positions.add(dragPosition);
		
		return positions.toArray(new ExceptionDropPosition[0]);
	}

	private static List<ExceptionDropPosition> findPosForMultiCaughtException(
			List<ExceptionDropPosition> positions,
			CatchExceptionAssistant context, ASTNode node) {
		fLogger.info("ExceptionDropPositionFinder#findPosForMultiCaughtException");

		findInThrows(positions, context, node);

		findInCatchClauses(positions, context, node);
		findOutOfCatchClause(positions, context, node);
		
		return positions;
	}
	
	private static List<ExceptionDropPosition> findPosForUniCatchException(
			List<ExceptionDropPosition> positions,
			CatchExceptionAssistant context, ASTNode node) {
		fLogger.info("ExceptionDropPositionFinder#findPosForUniCatchException");

		// With only one caught exception annotation and no finally block, moving it away would
		// leave the try with neither a catch nor a finally, which Java rejects. In that case only
		// the "itself" entry added by perform remains.
		int n = getCaughtExceptionsSize(context);
		if (n == 1 && !hasFinallyBlock(node)) {
			return positions;
		}

		findInThrows(positions, context, node);
		
		findInCatchClauses(positions, context, node);
		findOutOfCatchClause(positions, context, node);
		
		return positions;
	}
	
	/**
	 * Counts the ExceptionAnnotation entries marked caught; annotations of other types are
	 * skipped.
	 */
	private static int getCaughtExceptionsSize(CatchExceptionAssistant context) {
		int length = 0;
		for (FixBugsAnnotation annotation : context.getAnnotations()) {
            if (!(annotation instanceof ExceptionAnnotation))
            	continue;

            ExceptionAnnotation exceptionAnnotation = (ExceptionAnnotation) annotation;
            if (exceptionAnnotation.isCaught()) {
            	length++;
            }
        }
		return length;
	}
	
	/**
	 * This is reached only after isCaught found an enclosing try, so the try statement looked up
	 * here is not null.
	 */
	private static boolean hasFinallyBlock(ASTNode node) {
		TryStatement tryStatement = ASTResolving.findParentTryStatement(node);
		if (tryStatement.getFinally() != null) {
			return true;
		}
		return false;
	}
	
	private static List<ExceptionDropPosition> findPosForThrownException(
			List<ExceptionDropPosition> positions,
			CatchExceptionAssistant context, ASTNode node) {
		fLogger.info("ExceptionDropPositionFinder#findPosForThrownException");

		findInThrows(positions, context, node);
		
		findInCatchClauses(positions, context, node);
		findOutOfCatchClause(positions, context, node);
		
		return positions;
	}
	
	/**
	 * For every thrown-exception annotation other than the dragged one, adds a one-character
	 * "next" slot just past its name, and also a "prev" slot just before it when it is first in
	 * the throws list. For example, with throws A, B the slots are before A, after A and after B,
	 * so each gap appears once.
	 */
	private static List<ExceptionDropPosition> findInThrownExceptions(
			List<ExceptionDropPosition> positions,
			CatchExceptionAssistant context, ASTNode node) {
		fLogger.info("ExceptionDropPositionFinder#findPrevNextPosInThrownExceptions");

		for (FixBugsAnnotation annotation : context.getAnnotations()) {
            if (!(annotation instanceof ExceptionAnnotation))
            	continue;

            ExceptionAnnotation exceptionAnnotation = (ExceptionAnnotation) annotation;
            if (exceptionAnnotation.isThrown() && !annotation.includes(node.getStartPosition())) {
            	Position p = annotation.getPosition();
			
            	SimpleName targetNode = (SimpleName) context.findASTNode(annotation.getPosition());
            	int targetOrder = findOrderOfThrownException(targetNode);

            	if (targetOrder == 0) {
            		positions.add(new ExceptionDropPosition(p.getOffset() - 1, 
            				1, "in_thrown_exceptions", 
            				"prev", annotation.getName()));
            	}
            	positions.add(new ExceptionDropPosition(p.getOffset() + p.getLength(), 
                           1, "in_thrown_exceptions", 
                           "next", annotation.getName()));

            }
		}
	
		return positions;
	}
	
	/**
	 * Visits every non-thrown exception annotation except the dragged one and offers one-character
	 * slots just before its name ("prev") and just after it ("next").
	 */
	private static List<ExceptionDropPosition> findInCatchClauses(
			List<ExceptionDropPosition> positions,
			CatchExceptionAssistant context, ASTNode node) {
		fLogger.info("ExceptionDropPositionFinder#findInCaughtExceptions");

		for (FixBugsAnnotation annotation : context.getAnnotations()) {
            if (!(annotation instanceof ExceptionAnnotation))
            	continue;
            
            ExceptionAnnotation exceptionAnnotation = (ExceptionAnnotation) annotation;
            if (!exceptionAnnotation.isThrown() && !annotation.includes(node.getStartPosition())) {
            	Position p = annotation.getPosition();
            	
            	ExceptionDropPosition prev = new ExceptionDropPosition(p.getOffset() - 1, 
        				1, "in_catch_clause", 
        				"prev", annotation.getName());
            	ExceptionDropPosition next = new ExceptionDropPosition(p.getOffset() + p.getLength(), 
                        1, "in_catch_clause", 
                        "next", annotation.getName());
            	
            	if (exceptionAnnotation.isMultiCaught()) {
            		SimpleName targetNode = (SimpleName) context.findASTNode(annotation.getPosition());
            		int targetOrder = findOrderOfMultiCaughtExceptions(targetNode);
            		
            		// Within the dragged name's own union, only the sides that actually move it
            		// are offered. Dragging B in A | B | C gives "prev" of A (order 1 > 0) and
            		// "next" of C (order 1 < 2), and skips the gaps that B already touches.
            		if (isInSameMultiCatch(targetNode, (SimpleName) node)) {
            			int order = findOrderOfMultiCaughtExceptions((SimpleName) node);
            			fLogger.info("order: " + order);
            			if (order > targetOrder) {
            				positions.add(prev);
            			} else if (order != targetOrder) {
            				positions.add(next);
            			}
            		} else {
            			// In a different union, as in the throws list, only the first type gets a
            			// "prev" slot, so a shared gap is not listed twice.
            			if (targetOrder == 0) {
                    		positions.add(prev);
                    	}
                        positions.add(next);
            		}
            	} else if (exceptionAnnotation.isCaught()) {
            		positions.add(prev);
            		positions.add(next);    		
            	}
            }
    	}
		
		return positions;
	}

	/**
	 * A union member's grandparent is its UnionType, and ASTNode equality is identity, so this
	 * checks whether both names sit in the same union node.
	 */
	private static boolean isInSameMultiCatch(SimpleName exception1, SimpleName exception2) {
		if (isMultiCaught(exception1) && isMultiCaught(exception2)) {
			UnionType ut1 = (UnionType) ((exception1.getParent()).getParent());
			UnionType ut2 = (UnionType) ((exception2.getParent()).getParent());

			if (ut1.equals(ut2)) {
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Only methods get throws-clause slots; for any other body declaration nothing is added here.
	 */
	private static void findInThrows(List<ExceptionDropPosition> positions, 
			CatchExceptionAssistant context, ASTNode node) {
		BodyDeclaration bodyDeclaration = ASTResolving.
    		findParentBodyDeclaration(node);
    	fLogger.info("ExceptionDropPositionFinder#findInThrownExceptions");

    	if (bodyDeclaration instanceof MethodDeclaration) {
    		MethodDeclaration md = (MethodDeclaration) bodyDeclaration;
    		if ((md.thrownExceptions()).size() == 0) {
    			findInEmptyThrows(positions, md, node);
    		} else {
    			findInThrownExceptions(positions, context, node);
    		}
    	}
	}
	
	/**
	 * Offers a single slot at the character just before the method body's opening brace, which is
	 * where a throws clause is written.
	 */
	private static void findInEmptyThrows(List<ExceptionDropPosition> positions, 
			MethodDeclaration md, ASTNode node) {
		fLogger.info("ExceptionDropPositionFinder#findBeginOfMethodBodyDeclaration");

		Block block = md.getBody();
        positions.add(new ExceptionDropPosition(block.getStartPosition() - 1, 
        			1, "in_empty_throws", "itself"));
	}
	
	/**
	 * Adds gap slots around the catch clauses of the assistant's try statement, each numbered by
	 * its gap index, and adds nothing when there is no try. With two catch clauses, the slots are
	 * before clause 0 (index 0), before clause 1 (index 1) and after clause 1 (index 2).
	 */
	private static void findOutOfCatchClause(List<ExceptionDropPosition> positions, 
			CatchExceptionAssistant context, ASTNode node) {
		fLogger.info("ExceptionDropPositionFinder#findInCatchClause");

		TryStatement tryStatement = context.findTryStatement();
    	if (tryStatement != null) {
    		if (!tryStatement.catchClauses().isEmpty()) {
    			int size = tryStatement.catchClauses().size();
    			for (int i = 0; i < size; i++) {
    				CatchClause cc = (CatchClause) tryStatement.catchClauses().get(i);
    				positions.add(new ExceptionDropPosition(cc.getStartPosition() - 1, 
    	        			1, "out_of_catch_clause", i));
    				if (i == size - 1) {
    					positions.add(new ExceptionDropPosition(cc.getStartPosition() + cc.getLength(), 
        	        			1, "out_of_catch_clause", i + 1));
    				}
    			}
    		} else { // no catch clause
    			// With no catch clauses, the only gap is just after the try block, and it has
    			// index 0.
    			Block tryBlock = tryStatement.getBody();
    			positions.add(new ExceptionDropPosition(tryBlock.getStartPosition() + tryBlock.getLength(), 
        	        			1, "out_of_catch_clause", 0));
    		}
    	}
	}
	
	/**
	 * Returns the zero-based place of the name's type within its catch union, or -1 when the name
	 * is not a union member.
	 */
	private static int findOrderOfMultiCaughtExceptions(SimpleName exceptionName) {
		ASTNode parent = exceptionName.getParent();
		ASTNode grandParent = parent.getParent();
		if (grandParent instanceof UnionType) {
			UnionType unionType = (UnionType) grandParent;
			int index = 0;
			ITypeBinding tb;
			for (Object obj : unionType.types()) {
				Type type = (Type) obj;
				tb = type.resolveBinding();
				
				fLogger.fine("#getOrderInMultiCatch: " + tb.getQualifiedName());
				// Matches the type node that directly wraps the name, so each type in the union
				// is found at its own index.
				if (type == parent) {
					return index;
				}
				index++;
			}
		}
		
		return -1;
	}

	/**
	 * Returns the zero-based place of the name in its method's throws list, or -1 when its parent
	 * is not a method declaration. Matching relies on ASTNode equality, which is identity.
	 */
	private static int findOrderOfThrownException(SimpleName exceptionName) {
		ASTNode parent = exceptionName.getParent();
		if (parent instanceof MethodDeclaration) {
			MethodDeclaration md = (MethodDeclaration) parent;
			int index = 0;
			for (Object obj : md.thrownExceptions()) {
				ASTNode ex = (ASTNode) obj;
				if (ex.equals(exceptionName)) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}
	
	/**
	 * True when any enclosing try statement exists, whether the name is in a catch clause or
	 * elsewhere inside the try.
	 */
	private static boolean isCaught(SimpleName exceptionName) {
		TryStatement tryStatement = 
			ASTResolving.findParentTryStatement(exceptionName);
		if (tryStatement != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * A union member name sits under a type node whose parent is the UnionType, hence the check on
	 * the grandparent.
	 */
	private static boolean isMultiCaught(SimpleName exceptionName) {
		ASTNode parent = exceptionName.getParent();
		ASTNode grandParent = parent.getParent();
		if (grandParent instanceof UnionType) {
			return true;
		}
		return false;
	}
	
	/**
	 * Names listed in a throws clause have the MethodDeclaration itself as their parent.
	 */
	private static boolean isThrown(SimpleName exceptionName) {
		ASTNode parent = exceptionName.getParent();
		if (parent instanceof MethodDeclaration) {
			return true;
		}
		return false;
	}
	
}
