/*
 * Finds the calls in a try block whose methods or constructors declare checked exceptions, gives
 * each call and each exception a colored annotation, and rewrites the enclosing method so those
 * exceptions are caught one per clause, caught in multi-catch clauses, or declared in its throws
 * list. init gathers the calls in source order, groups their declared exceptions into
 * method/exception pairs, then builds one annotation per distinct call node. changeAST builds a
 * fresh ASTRewrite for the chosen strategy, records tracked name positions with their annotations
 * in the caller's maps, and returns the rewritten method text. Imports the change needs are kept
 * in a field and are written to the unit only when applyImports is called afterwards.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.annotation.ExceptionAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.annotation.MethodCallAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.util.PrintUtil;
import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException.ExceptionColorRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.UnionType;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.internal.corext.codemanipulation.ContextSensitiveImportRewriteContext;
import org.eclipse.jdt.internal.core.manipulation.StubUtility;
import org.eclipse.jdt.internal.corext.dom.Bindings;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.text.correction.ASTResolving;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

public final class CatchExceptionAssistant extends FixBugsAssistant {
	private static Logger fLogger = Logger
			.getLogger(CatchExceptionAssistant.class.getName());

	static {
		// Set to WARNING, so the info and fine calls throughout the class are dropped by this
		// logger and only the warning calls are logged.
		fLogger.setLevel(Level.WARNING);
	}

	// Exception Colors
	private String fMultiCallerAnnotation = null;
	/**
	 * Annotation type ids for exception names and for method names; entry n of each list serves
	 * color slot n, and both lists hold exactly TOTAL_ANNOTATIONS entries, which the modulo
	 * lookups rely on.
	 */
	private List<String> fExceptionAnnotations = null;
	private List<String> fMethodAnnotations = null;

	/**
	 * Method/exception groups computed by initExceptionInfo; hasMultiCallers iterates this list,
	 * so any change that builds exception annotations must follow init.
	 */
	private List<MethodsExceptionsPair> fOriginalCaughtExceptions = null;
	/**
	 * Names as written in the enclosing method's throws clause at init time; empty when the block
	 * is not inside a method.
	 */
	private List<String> fOriginalThrownExceptions = null;

	private List<ASTNode[]> fInitialAnnotationNodes;
	/**
	 * Call-site nodes from ExceptionCollector, sorted by start offset in initExceptionInfo;
	 * initAnnotationNodes keeps only the first occurrence of each node.
	 */
	private ASTNode[] fMethodsThrowingExceptions;
	// the import rewrite of the last change, whose imports the method's text does not hold
	private ImportRewrite fImportRewrite;

	/**
	 * Both annotation lists are indexed modulo this value, so slot 11 wraps back to the first
	 * entry.
	 */
	private static final int TOTAL_ANNOTATIONS = 11; // 11 annotations (i.e.,
														// colors)

	public CatchExceptionAssistant(FixBugsContext context) {
		super(context);

		// These strings are annotation type ids handed to FixBugsAnnotation and its subclasses;
		// the multi-caller id replaces the per-slot exception id whenever hasMultiCallers is true.
		fMultiCallerAnnotation = "edu.ncsu.csc.emh.fixbugs.multiCaller";
		fExceptionAnnotations = new ArrayList<String>();
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind1p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind2p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind3p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind4p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind5p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind6p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind7p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind8p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind9p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind10p");
		fExceptionAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind11p");

		fMethodAnnotations = new ArrayList<String>();
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind1s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind2s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind3s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind4s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind5s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind6s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind7s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind8s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind9s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind10s");
		fMethodAnnotations.add("edu.ncsu.csc.emh.fixbugs.kind11s");
	}

	public List<MethodsExceptionsPair> getOriginalCaughtExceptions() {
		return fOriginalCaughtExceptions;
	}

	public List<String> getOriginalThrownExceptions() {
		return fOriginalThrownExceptions;
	}

	/**
	 * Returns the first method-call annotation, falling back to the first annotation of any kind;
	 * with no annotations at all, get(0) throws IndexOutOfBoundsException.
	 */
	public FixBugsAnnotation findFirstAnnotationInTryStatement() {
		fLogger.info("#getFirstAnnotationInTryStatement");
		for (FixBugsAnnotation annotation : getAnnotations()) {
			if (annotation instanceof MethodCallAnnotation) {
				return annotation;
			}
		}
		return getAnnotations().get(0);
	}

	@Override
	public void init() throws BadLocationException, JavaModelException {
		super.init();
		// initExceptionInfo must come first: it fills fMethodsThrowingExceptions, which
		// initAnnotations asserts is non-null.
		initExceptionInfo();
		initAnnotations();
	}

	@Override
	public void initAnnotations() {
		fLogger.info("CatchExceptionContext#initAnnotations");
		initAnnotationNodes();
		initAnnotationTypes();
	}

	private void initAnnotationNodes() {
		Assert.isNotNull(fMethodsThrowingExceptions);

		// Get ONLY distinct methods
		List<ASTNode> annotationNodes = new ArrayList<ASTNode>();
		for (ASTNode node : fMethodsThrowingExceptions) {
			// contains compares by identity, because ASTNode's equals is final and identity-based,
			// so only the very same node is dropped and the sorted order is kept.
			if (!annotationNodes.contains(node)) {
				annotationNodes.add(node);
			}
		}
		setAnnotationNodes(annotationNodes
				.toArray(new ASTNode[annotationNodes.size()]));
	}

	private void initAnnotationTypes() {
		ASTNode[] annotationNodes = getAnnotationNodes();
		Assert.isNotNull(annotationNodes);

		List<FixBugsAnnotation> annotations = new ArrayList<FixBugsAnnotation>();
		int index = 0;
		for (ASTNode annoNode : annotationNodes) {
			Position p = getNodePosition(annoNode);
			// Slots follow position in the distinct node list: nodes 0 to 10 get kind1s to
			// kind11s, and node 11 wraps to kind1s again.
			String type = fMethodAnnotations.get((index++)
					% CatchExceptionAssistant.TOTAL_ANNOTATIONS);
			annotations.add(new FixBugsAnnotation(type, p));
		}

		setAnnotations(annotations);
	}

	/**
	 * Finds the try body, collects its throwing calls in source order, turns their declared
	 * exception types into method/exception pairs with each type recorded once and a sub-type's
	 * pair moved ahead of the pair just before it, then merges pairs with equal exception lists.
	 */
	private void initExceptionInfo() {
		fLogger.info("CatchExceptionAssistant#initExceptionInfo");
		ASTNode coveringNode = getContext().getCoveringNode();
		Assert.isNotNull(coveringNode);
		fLogger.fine(PrintUtil.toString("coveringNode", coveringNode));

		// When the selection resolves to a name, the whole body of the enclosing try is used
		// instead; the name must lie inside a try statement, since the body is read from the
		// result.
		if (coveringNode instanceof SimpleName) {
			TryStatement tryStatement = ASTResolving
					.findParentTryStatement(coveringNode);
			coveringNode = tryStatement.getBody();
		}
		// For any other node kind fMethodsThrowingExceptions is left as it was, and on the first
		// init the assertion below fails on null.
		if (coveringNode instanceof Block) {
			List<Statement> statements = ((Block) coveringNode).statements();

			fLogger.info("statements.size(): " + statements.size());

			fMethodsThrowingExceptions = ExceptionCollector.perform(statements);

			// Sort the exceptions. Make order the same as the source code order
			Arrays.sort(fMethodsThrowingExceptions,
					new Comparator<ASTNode>() {
						// Start offsets are non-negative ints, so the subtraction cannot overflow
						// and nodes are ordered by where they begin.
						public int compare(ASTNode n1, ASTNode n2) {
							return n1.getStartPosition()
									- n2.getStartPosition();
						}
					});
		}

		// The throws clause of the method around the block is read here, before any change touches
		// it.
		fOriginalThrownExceptions = findAlreadyThrownExceptions(coveringNode);
		LinkedList<MethodsExceptionsPair> tempCaughtExceptions = new LinkedList<MethodsExceptionsPair>();

		// To check if super-type precedes sub-type in a catch clause
		List<ITypeBinding> visitedExceptionTypes = new ArrayList<ITypeBinding>();
		// Shared across all calls: an exception type recorded for an earlier call is skipped for
		// later ones, so a call whose types were all seen before gets no pair.
		boolean subTypeFirst = false;

		// Get all method names and respective exceptions
		Assert.isNotNull(fMethodsThrowingExceptions);
		for (ASTNode node : fMethodsThrowingExceptions) {
			List<String> exceptions = new ArrayList<String>();
			// Reset per call; set when this call contributes a type whose super-type was already
			// recorded.
			subTypeFirst = false;

			IMethodBinding mb = findMethodBinding(node);
			// findMethodBinding gives null when no call or creation encloses the node, and such a
			// node contributes nothing.
			if (mb != null) {
				ITypeBinding[] tbs = mb.getExceptionTypes();
				fLogger.fine("\tMb: " + mb.getName());
				for (ITypeBinding tb : tbs) {
					fLogger.fine("\t\tEx: " + tb.getName());

					// Look for already added types
					if (!visitedExceptionTypes.contains(tb)) {
						// When adding sub-type to array but super-types exists
						if (isSuperType(visitedExceptionTypes, tb)) {
							// Worked example: a() throws IOException and b() throws
							// FileNotFoundException. After a, visited holds IOException; for b,
							// isSuperType finds IOException above FileNotFoundException and
							// isVisited finds no same-named entry, so the type is added and
							// subTypeFirst is set.
							if (!isVisited(visitedExceptionTypes, tb)) {
								// Move the exception
								fLogger.warning("Check it out!! " + tb.getName());
								exceptions.add(tb.getName());
								visitedExceptionTypes.add(tb);
								subTypeFirst = true;
							}
						}
						else {
							exceptions.add(tb.getName());
							visitedExceptionTypes.add(tb);
						}
					}

				}

				// A call with no newly recorded exception types adds no pair.
				if (!exceptions.isEmpty()) {
					List<String> methods = new ArrayList<String>();
					methods.add(mb.getName());
					MethodsExceptionsPair newPair = new MethodsExceptionsPair(
							methods, exceptions);

					// Continuing the example, [a:IOException] becomes [b:FileNotFoundException,
					// a:IOException], so the narrower catch clause comes first and the wider one
					// cannot make it unreachable. Only the single pair added just before is
					// swapped.
					if (subTypeFirst && !tempCaughtExceptions.isEmpty()) {
						// Bring the sub-type front
						MethodsExceptionsPair lastPair = tempCaughtExceptions
								.removeLast();
						tempCaughtExceptions.add(newPair);
						tempCaughtExceptions.add(lastPair);
						continue;
					}

					tempCaughtExceptions.add(newPair);
				}
			}

		}

		// Simplify the exception list - by combining methods that throw the
		// same exceptions
		fOriginalCaughtExceptions = CatchExceptionAssistant
				.simplifyExceptionPair(tempCaughtExceptions);
	}

	// Checks if a super-type of type is already in the list
	private boolean isSuperType(List<ITypeBinding> visitedExceptionTypes,
			ITypeBinding type) {
		// Entries with the same simple name as type are skipped, so a type never counts as its own
		// super-type here; the first remaining entry that Bindings reports as a super-type of type
		// answers true.
		for (ITypeBinding possible : visitedExceptionTypes) {
			if (possible.getName().equals(type.getName())) {
				// Can't be!!
			} else if (Bindings.isSuperType(possible, type)) {
				// i.e., super-type exists for type
				fLogger.fine("\t\tType (is-a): " + type.getName());
				return true;
			}
		}
		return false;
	}

	// Checks if a type is already added to an array list
	private boolean isVisited(List<ITypeBinding> visitedExceptionTypes,
			ITypeBinding type) {
		for (ITypeBinding possible : visitedExceptionTypes) {
			// Compares simple names only, so types from different packages sharing a name count as
			// the same.
			if (possible.getName().equals(type.getName())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * An exception caught by more than one method
	 */
	private boolean hasMultiCallers(String exceptionName) {
		// True only when some pair listing the exception groups more than one method; such groups
		// arise when simplifyExceptionPair merges calls with equal exception lists.
		for (MethodsExceptionsPair pair : fOriginalCaughtExceptions) {
			if (pair.containsException(exceptionName)) {
				if (pair.getMethods().size() > 1) {
					return true;
				}
			}
		}
		return false;
	}

	// Simplify the exception pair
	public static List<MethodsExceptionsPair> simplifyExceptionPair(
			List<MethodsExceptionsPair> caughtExceptions) {
		// Merges pairs whose exception lists render to the same string, keeping the first pair's
		// position and exception list and building new pairs. Example: [a:{IOException},
		// b:{SQLException}, c:{IOException}] becomes [{a,c}:{IOException}, {b}:{SQLException}]; c
		// is marked visited while a is processed, so it yields no pair of its own.
		List<MethodsExceptionsPair> newCaughtExceptions = new ArrayList<MethodsExceptionsPair>();
		List<MethodsExceptionsPair> visitedPairList = new ArrayList<MethodsExceptionsPair>();
		for (MethodsExceptionsPair sourcePair : caughtExceptions) {
			// Skip already visited
			if (visitedPairList.contains(sourcePair)) {
				continue;
			}
			String sourceExListAsString = sourcePair.getExceptionsAsString();
			List<String> newMethodList = new ArrayList<String>();
			newMethodList.addAll(sourcePair.getMethods());
			for (MethodsExceptionsPair targetPair : caughtExceptions) {
				// Skip the pair itself
				if (sourcePair == targetPair) {
					continue;
				}
				String targetExListAsString = targetPair.getExceptionsAsString();
				if (sourceExListAsString.equals(targetExListAsString)) {
					newMethodList.addAll(targetPair.getMethods());

					// Add any of the duplicates
					visitedPairList.add(targetPair);
				}
			}
			MethodsExceptionsPair newPair = new MethodsExceptionsPair(
					newMethodList, sourcePair.getExceptions());
			newCaughtExceptions.add(newPair);
		}
		return newCaughtExceptions;
	}

	/**
	 * Replaces the annotation set with the method annotations, then the exception annotations,
	 * then a draggable annotation at each exception's position, so every exception position
	 * carries two annotations.
	 */
	public void update(List<FixBugsAnnotation> exceptionAnnotations,
			List<FixBugsAnnotation> methodAnnotations) {
		long startTime = System.currentTimeMillis();
		List<FixBugsAnnotation> annotations = new ArrayList<FixBugsAnnotation>();
		annotations.addAll(methodAnnotations);
		annotations.addAll(exceptionAnnotations);

		for (FixBugsAnnotation exception : exceptionAnnotations) {
			FixBugsAnnotation draggable = new FixBugsAnnotation(
					"edu.ncsu.csc.emh.fixbugs.draggable",
					exception.getPosition());
			annotations.add(draggable);
		}

		setAnnotations(annotations);

		fLogger.info("#update() Time Taken: "
				+ (System.currentTimeMillis() - startTime) + " ms");
	}

	/**
	 * Dispatches on the suggestion id; the result is the rewritten method text produced by the
	 * chosen strategy.
	 */
	public String changeAST(String suggestion,
			ExceptionDataModel exceptionModel,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap)
			throws BadLocationException, CoreException {
		fLogger.info("CatchExceptionContext#changeAST");
		String changedText = null;
		// a change that adds no imports leaves none of an earlier change to apply
		fImportRewrite = null;
		if ("UniCatchExceptions".equals(suggestion)) {
			changedText = changeASTforUniCatch(exceptionModel,
					trackedMethodNameAnnotationMap,
					trackedExceptionNameAnnotationMap);
		} else if ("MultiCatchExceptions".equals(suggestion)) {
			changedText = changeASTforMultiCatch(exceptionModel,
					trackedMethodNameAnnotationMap,
					trackedExceptionNameAnnotationMap);
		} else if ("ThrowExceptions".equals(suggestion)) {
			changedText = changeASTforThrow(exceptionModel,
					trackedMethodNameAnnotationMap,
					trackedExceptionNameAnnotationMap);
		} else {
			// Any unrecognized suggestion, including null, takes the multi-catch path.
			changedText = changeASTforMultiCatch(exceptionModel,
					trackedMethodNameAnnotationMap,
					trackedExceptionNameAnnotationMap);
		}

		return changedText;
	}

	// Multiple-Catch Strategy
	@SuppressWarnings("unchecked")
	private String changeASTforMultiCatch(
			ExceptionDataModel exceptionModel,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap)
			throws BadLocationException, CoreException {
		// Marks every call name, removes catch clauses of plain Exception, appends one catch
		// clause per method/exception pair from the model, adds the model's exceptions to throw to
		// the method's throws list, and returns the method text.
		fLogger.info("CatchExceptionContext#changeASTforMultiCatch");

		CompilationUnit root = getContext().getASTRoot();
		AST ast = root.getAST();
		ASTRewrite rewrite = ASTRewrite.create(ast);
		ICompilationUnit cu = getContext().getCompilationUnit();

		ASTNode[] annotationNodes = getAnnotationNodes();
		// All lookups start from the first annotation node; it must sit in a try block inside a
		// method declaration, or the cast to MethodDeclaration fails.
		TryStatement surroundingTry = ASTResolving
				.findParentTryStatement(annotationNodes[0]);
		MethodDeclaration methodDecl = (MethodDeclaration) ASTResolving
				.findParentBodyDeclaration(annotationNodes[0]);

		int i = 0;
		// Each annotation node is cast to SimpleName, so it must be a call's name; i gives each
		// name the next color slot in order.
		for (ASTNode annotationNode : annotationNodes) {
			SimpleName methodNode = (SimpleName) annotationNode;
			String exceptions = exceptionModel
					.getExceptionsByMethod(methodNode.getFullyQualifiedName());
			addMethodNameInTryBlock(ast, rewrite, methodNode,
					trackedMethodNameAnnotationMap, i++, exceptions);
		}

		// Remove catch clauses that catch Exception
		deleteCatchClause(rewrite, surroundingTry);

		fLogger.info("Catch: \n");
		if (surroundingTry != null) {
			// ImportRewrite and ImportRewriteContext to handle
			// fully-qualified names
			ImportRewrite importRewrite = StubUtility.createImportRewrite(
					root, true);
			ContextSensitiveImportRewriteContext context = new ContextSensitiveImportRewriteContext(
					methodDecl, importRewrite);
			// index gives each new clause its own color slot; all types within one union share
			// that clause's slot.
			int index = 0;
			for (MethodsExceptionsPair pair : exceptionModel
					.getMethodsExceptionsToCatch()) {
				// Catch Type
				String varName = "e";
				// Every new clause names its variable e; each catch clause is its own scope, so
				// the repeats do not clash.
				SingleVariableDeclaration svd = ast
						.newSingleVariableDeclaration();
				svd.setName(ast.newSimpleName(varName));
				List<String> exceptionNames = pair.getExceptions();
				if (exceptionNames.size() == 1) {
					// Get Exception Type Binding to be used for ImportRewrite
					String exceptionName = exceptionNames.get(0);
					ITypeBinding typeBinding = findTypeBinding(
							annotationNodes, exceptionName);
					// addImport returns the type spelled as the unit should write it within the
					// method's context and records the import when one is needed.
					SimpleType exceptionType = (SimpleType) importRewrite
							.addImport(typeBinding, ast, context);
					String methods = exceptionModel
							.getMethodsByException(exceptionNames.get(0));
					addExceptionToCatch(ast, rewrite, exceptionType,
							trackedExceptionNameAnnotationMap, index, true,
							false, methods);
					svd.setType(exceptionType);
				} else if (exceptionNames.size() > 1) {
					// Several exceptions in one pair become a union type, as in catch (IOException
					// | SQLException e).
					UnionType unionType = ast.newUnionType();
					@SuppressWarnings("rawtypes")
					List typeList = unionType.types();
					for (String exceptionName : exceptionNames) {
						ITypeBinding typeBinding = findTypeBinding(
								annotationNodes, exceptionName);
						SimpleType exceptionType = (SimpleType) importRewrite
								.addImport(typeBinding, ast, context);
						String methods = exceptionModel
								.getMethodsByException(exceptionName);
						addExceptionToCatch(ast, rewrite, exceptionType,
								trackedExceptionNameAnnotationMap, index, true,
								true, methods);
						typeList.add(exceptionType);
					}
					svd.setType(unionType);
				}

				CatchClause newCatchClause = ast.newCatchClause();
				newCatchClause.setException(svd);

				// The body comes from the code template for catch blocks, filled with the first
				// exception's name; a null result leaves the clause body empty.
				String catchBody = StubUtility.getCatchBodyContent(cu,
						exceptionNames.get(0), varName, annotationNodes[0],
						String.valueOf('\n'));
				if (catchBody != null) {
					// The template text is inserted verbatim as a placeholder; the statement node
					// kind lets it sit in the body's statement list.
					ASTNode node = rewrite.createStringPlaceholder(catchBody,
							ASTNode.RETURN_STATEMENT);
					newCatchClause.getBody().statements().add(node);
				}

				ListRewrite clauseRewrite = rewrite.getListRewrite(
						surroundingTry, TryStatement.CATCH_CLAUSES_PROPERTY);
				// New clauses go after the existing ones, so the pair order from the model is kept
				// in the source.
				clauseRewrite.insertLast(newCatchClause, null);

				index++;
			}
			if (JavaModelUtil.is17OrHigher(cu.getJavaProject())) {
			}
			// Queues the collected imports into this rewrite and keeps the import rewrite for
			// applyImports.
			addImports(ast, rewrite, root, importRewrite);
		} else {
			fLogger.warning("Something wrong: x");
		}

		fLogger.info("Throws: \n");
		if (surroundingTry != null) {
			// Only the first exception of each pair is added to the throws list, written by its
			// binding's simple name.
			for (ExceptionsMethodsPair pair : exceptionModel
					.getExceptionsMethodsToThrow()) {
				ITypeBinding typeBinding = findTypeBinding(annotationNodes,
						pair.getExceptions().get(0));
				SimpleName exceptionName = ast.newSimpleName(typeBinding
						.getName());
				SimpleType exceptionType = ast.newSimpleType(exceptionName);
				// The annotation text lists the methods that throw this exception, looked up by
				// its simple name.
				String methods = exceptionModel
						.getMethodsByException(exceptionName.getIdentifier());
				addExceptionToThrows(ast, methodDecl, rewrite, exceptionType,
						trackedExceptionNameAnnotationMap, methods);
			}
		}

		// rewriteMethodDecl yields only the method's text, so the import changes of this rewrite
		// reach the unit through applyImports.
		fRewrite = rewrite;

		// Return changed text
		return rewriteMethodDecl(rewrite);
	}

	// Unicatch Strategy
	private String changeASTforUniCatch(
			ExceptionDataModel exceptionModel,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap)
			throws BadLocationException, CoreException {
		// Same steps as the multi-catch strategy, except that every exception of every pair gets
		// its own single-type catch clause and nothing is added to the throws list.
		fLogger.info("CatchExceptionContext#changeASTUniCatch");
		CompilationUnit root = getContext().getASTRoot();
		AST ast = root.getAST();
		ASTRewrite rewrite = ASTRewrite.create(root.getAST());
		ICompilationUnit cu = getContext().getCompilationUnit();

		System.out
				.println("ExceptionDataModel (UniCatchException):\n"
						+ exceptionModel);

		ASTNode[] annotationNodes = getAnnotationNodes();
		TryStatement surroundingTry = ASTResolving
				.findParentTryStatement(annotationNodes[0]);
		MethodDeclaration methodDecl = (MethodDeclaration) ASTResolving
				.findParentBodyDeclaration(annotationNodes[0]);

		int i = 0;
		for (ASTNode annotationNode : annotationNodes) {
			SimpleName methodNode = (SimpleName) annotationNode;
			String exceptions = exceptionModel
					.getExceptionsByMethod(methodNode.getFullyQualifiedName());
			addMethodNameInTryBlock(ast, rewrite, methodNode,
					trackedMethodNameAnnotationMap, i++, exceptions);
		}

		// Remove catch clauses that catch Exception
		Assert.isNotNull(rewrite);
		deleteCatchClause(rewrite, surroundingTry);

		fLogger.info("Catch: \n");
		if (surroundingTry != null) {
			// ImportRewrite and ImportRewriteContext to handle
			// fully-qualified names
			ImportRewrite importRewrite = StubUtility.createImportRewrite(
					root, true);
			ContextSensitiveImportRewriteContext context = new ContextSensitiveImportRewriteContext(
					methodDecl, importRewrite);
			int index = 0;
			// Kept in pair order, so an earlier pair's exceptions get earlier clauses.
			List<String> exceptionNames = getUniCatchExceptions(exceptionModel);
			for (String exceptionName : exceptionNames) {
				// Catch Type
				String varName = "e";
				SingleVariableDeclaration svd = ast
						.newSingleVariableDeclaration();
				svd.setName(ast.newSimpleName(varName));

				// Get Exception Type Binding to be used for ImportRewrite
				ITypeBinding typeBinding = findTypeBinding(annotationNodes,
						exceptionName);
				SimpleType exceptionType = (SimpleType) importRewrite.addImport(
						typeBinding, ast, context);
				String methods = exceptionModel.getMethodsByException(exceptionName);
				addExceptionToCatch(ast, rewrite, exceptionType,
						trackedExceptionNameAnnotationMap, index, true, false, methods);
				svd.setType(exceptionType);
				CatchClause newCatchClause = ast.newCatchClause();
				newCatchClause.setException(svd);

				String catchBody = null;
				// A failing template lookup is printed and leaves the clause with an empty body
				// instead of aborting the change.
				try {
					catchBody = StubUtility.getCatchBodyContent(cu,
							exceptionName, varName, annotationNodes[0],
							String.valueOf('\n'));
				} catch (CoreException e) {
					e.printStackTrace();
				}
				if (catchBody != null) {
					ASTNode node = rewrite.createStringPlaceholder(catchBody,
							ASTNode.RETURN_STATEMENT);
					newCatchClause.getBody().statements().add(node);
				}

				ListRewrite clauseRewrite = rewrite.getListRewrite(
						surroundingTry, TryStatement.CATCH_CLAUSES_PROPERTY);
				clauseRewrite.insertLast(newCatchClause, null);

				index++;
			}
			if (JavaModelUtil.is17OrHigher(cu.getJavaProject())) {
			}
			addImports(ast, rewrite, root, importRewrite);
		} else {
			fLogger.warning("Something wrong: x");
		}

		fRewrite = rewrite;

		// Return changed text
		return rewriteMethodDecl(rewrite);
	}

	/**
	 * Writes the imports that the import rewrite collected for the new catch types with the other
	 * changes of the rewrite.
	 */
	@SuppressWarnings("unchecked")
	private void addImports(AST ast, ASTRewrite rewrite, CompilationUnit root,
			ImportRewrite importRewrite) {
		// Remembers this import rewrite so applyImports can later write the same imports into the
		// unit.
		fImportRewrite = importRewrite;
		ListRewrite imports = rewrite.getListRewrite(root, CompilationUnit.IMPORTS_PROPERTY);
		for (String name : importRewrite.getAddedImports()) {
			// Only top-level java.lang types are skipped: java.lang.Exception matches, but
			// java.lang.reflect.InvocationTargetException has a further dot and still gets an
			// import.
			if (name.matches("java\\.lang\\.[^.]+")) {
				continue; // implicit
			}
			// Declarations are appended after the existing imports, in the order the import
			// rewrite reports them.
			ImportDeclaration declaration = ast.newImportDeclaration();
			declaration.setName(ast.newName(name));
			imports.insertLast(declaration, null);
		}
	}

	/**
	 * Writes the imports of the last change to the unit, whose method the change's text (the
	 * method only) has replaced.
	 */
	public void applyImports() throws CoreException {
		// Null until a change reaches addImports, and reset at the start of each changeAST, so
		// imports of an earlier change are never reapplied.
		if (fImportRewrite == null) {
			return;
		}
		ICompilationUnit cu = getContext().getCompilationUnit();
		// A new import rewrite is made from the compilation unit rather than the AST, so it works
		// on the unit's current text after the method was replaced, and it knows the unit's
		// existing imports.
		ImportRewrite imports = StubUtility.createImportRewrite(cu, true);
		for (String name : fImportRewrite.getAddedImports()) {
			imports.addImport(name);
		}
		// The edit is applied to the unit directly; the null monitor means no progress reporting.
		cu.applyTextEdit(imports.rewriteImports(null), null);
	}

	// Throw Strategy
	private String changeASTforThrow(
			ExceptionDataModel exceptionModel,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap)
			throws BadLocationException, CoreException {
		// Adds every exception in the model to the method's throws list with imports, then removes
		// the catch of Exception, or unwraps the try entirely when it has no finally block and at
		// most one catch clause.
		fLogger.info("CatchExceptionContext#changeASTforThrow");
		CompilationUnit root = getContext().getASTRoot();
		AST ast = root.getAST();
		ASTRewrite rewrite = ASTRewrite.create(root.getAST());

		System.out
				.println("ExceptionDataModel (ThrowExceptionsResolution):\n"+ exceptionModel);

		int offset = getContext().getSelectionOffset();
		int length = getContext().getSelectionLength();

		int selectionEnd = getContext().getSelectionOffset()
				+ getContext().getSelectionLength();
		if (selectionEnd > offset + length) {
			length = selectionEnd - offset;
		}

		ASTNode[] annotationNodes = getAnnotationNodes();
		TryStatement surroundingTry = ASTResolving
				.findParentTryStatement(annotationNodes[0]);
		BodyDeclaration decl = ASTResolving
				.findParentBodyDeclaration(annotationNodes[0]);

		// Exceptions can only be declared on a method, so initializers and other body declarations
		// give the text <N/A> and no rewrite is stored.
		if (decl == null || !(decl instanceof MethodDeclaration)) {
			return "<N/A>";
		}

		MethodDeclaration methodDecl = (MethodDeclaration) decl;

		// Generate throws
		List<String> exceptions = exceptionModel.getAllExceptions();
		for (String ex : exceptions) {
			System.out.println("Exceptions to throw: " + ex);
		}

		fLogger.info("Throws: \n");
		if (surroundingTry != null) {
			// No import context is given and the returned spelling is ignored; the call only
			// records the import, and the simple name ex is written either way.
			ImportRewrite importRewrite = StubUtility.createImportRewrite(root, true);
			for (String ex : exceptions) {
				// the thrown types are imported like the catch types
				importRewrite.addImport(findTypeBinding(annotationNodes, ex));
				// ex is a simple type name from the model; newSimpleName throws
				// IllegalArgumentException for anything that is not a single identifier, such as a
				// dotted name.
				SimpleName exceptionName = ast.newSimpleName(ex);
				SimpleType exceptionType = ast.newSimpleType(exceptionName);
				String methods = exceptionModel.getMethodsByException(exceptionName
						.getIdentifier());
				addExceptionToThrows(ast, methodDecl, rewrite, exceptionType,
						trackedExceptionNameAnnotationMap, methods);
			}
			addImports(ast, rewrite, root, importRewrite);
		}

		// Remove try-catch and keep the body
		Block parentBlock = (Block) surroundingTry.getParent();
		// The try must sit directly in a block, whose statement list receives the unwrapped
		// statements.
		ListRewrite blockRewrite = rewrite.getListRewrite(parentBlock,
				Block.STATEMENTS_PROPERTY);
		
		Block tryBlock = surroundingTry.getBody();
		// Example: try { a(); b(); } catch (Exception e) {...} has one catch and no finally, so it
		// becomes a(); b(); where the try stood.
		if (surroundingTry.getFinally() != null
				|| surroundingTry.catchClauses().size() > 1) {
			// The finally block and the other catch clauses stay, so only the catch of
			// Exception is removed.
			deleteCatchClause(rewrite, surroundingTry);
		} else {
			// Each statement is copied into a new node because the originals still belong to the
			// try being removed; each copy is inserted before the try, so their order is kept.
			for (Object statement : tryBlock.statements()) {
				Statement copiedStatement = (Statement) ASTNode.copySubtree(ast,
						(Statement) statement);
				blockRewrite.insertBefore(copiedStatement, surroundingTry, null);
			}
			rewrite.remove(surroundingTry, null);
		}
			
		fRewrite = rewrite;

		// Return changed text
		return rewriteMethodDecl(rewrite);
	}

	@SuppressWarnings("unchecked")
	private void addExceptionToThrows(AST ast, MethodDeclaration methodDecl,
			ASTRewrite rewrite, SimpleType type, String methods) {
		// Appends the type's name to the throws list unless a resolved declared type already
		// covers it; unlike the overload taking the annotation map, it makes no annotation.
		ITypeBinding binding = type.resolveBinding();
		if (binding == null
				|| isNotYetThrown(binding, methodDecl.thrownExceptions())) {
			Name name = type.getName();
			Name newName = (Name) ASTNode.copySubtree(ast, name);
			ListRewrite listRewriter = rewrite.getListRewrite(methodDecl,
					MethodDeclaration.THROWN_EXCEPTIONS_PROPERTY);
			listRewriter.insertLast(newName, null);

		}
	}

	/**
	 * Collects every exception of every pair to catch, in pair order; a name listed by two pairs
	 * appears twice.
	 */
	private List<String> getUniCatchExceptions(ExceptionDataModel exceptionModel) {
		List<String> exceptions = new ArrayList<String>();
		for (MethodsExceptionsPair pair : exceptionModel
				.getMethodsExceptionsToCatch()) {
			List<String> exceptionNames = pair.getExceptions();
			for (String ex : exceptionNames) {
				exceptions.add(ex);
			}
		}
		return exceptions;
	}

	private void addMethodNameInTryBlock(AST ast, ASTRewrite rewrite,
			SimpleName name,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedMethodNameAnnotationMap,
			int index, String exceptions) {
		// The annotation gets no position here; the map keys it by the tracked position of the
		// name in the rewritten text.
		ITrackedNodePosition exceptionPosition = rewrite.track(name);
		String methodName = name.getFullyQualifiedName();
		// A name already in the color registry keeps its slot; findMethodAnnotationType treats -1
		// as no earlier slot and falls back to the running index.
		int i = ExceptionColorRegistry.getInstance().getIndex(methodName);

		String annotationType = findMethodAnnotationType(i, index);
		MethodCallAnnotation annotation = new MethodCallAnnotation(
				annotationType, null);
		annotation.setText(Messages.format(Messages.methodThrowsExceptions,
				new String[] { methodName, exceptions }));
		trackedMethodNameAnnotationMap.put(exceptionPosition, annotation);
		// The name is registered with slot index % 11 for this change and as not shared by several
		// callers.
		ExceptionColorRegistry.getInstance().register(methodName, false,
				(index % TOTAL_ANNOTATIONS));
	}

	private String findMethodAnnotationType(int i, int index) {
		// Example: an unregistered name at index 13 takes entry 13 % 11 = 2, kind3s; a registered
		// slot 4 takes kind5s whatever the index.
		if (i == -1) {
			return fMethodAnnotations.get(index
					% CatchExceptionAssistant.TOTAL_ANNOTATIONS);
		}
		return fMethodAnnotations.get(i
				% CatchExceptionAssistant.TOTAL_ANNOTATIONS);
	}

	/**
	 * Locates the try statement from the AST node at the first method-call annotation's position,
	 * or the first annotation's when none is a method call.
	 */
	public TryStatement findTryStatement() {
		FixBugsAnnotation annotation = findFirstAnnotationInTryStatement();
		ASTNode node = findASTNode(annotation.getPosition());

		return ASTResolving.findParentTryStatement(node);
	}

	@SuppressWarnings("unchecked")
	private void addExceptionToCatch(AST ast, ASTRewrite rewrite,
			SimpleType type,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap,
			int index, boolean inCatch, boolean inMultiCatch, String methods) {

		// Tracks the name inside the new type node, so the annotation follows the type name into
		// the rewritten catch clause.
		ITrackedNodePosition exceptionPosition = rewrite.track(type.getName());
		String exceptionName = type.getName().getFullyQualifiedName();
		int i = ExceptionColorRegistry.getInstance().getIndex(exceptionName);
		String annotationType = findExceptionAnnotationType(i, index,
				exceptionName);
		ExceptionAnnotation annotation = new ExceptionAnnotation(
				annotationType, null);
		annotation.setText(Messages.format(Messages.exceptionMayThrownByMethod,
				new String[] { exceptionName, methods }));
		annotation.setName(exceptionName);
		// inCatch and inMultiCatch record whether the type sits in a catch clause and whether that
		// clause uses a union type.
		annotation.setCaught(inCatch);
		annotation.setMultiCaught(inMultiCatch);

		trackedExceptionNameAnnotationMap.put(exceptionPosition, annotation);
		// The registry entry records the slot together with whether several methods share the
		// exception.
		ExceptionColorRegistry.getInstance().register(
				exceptionName,
				hasMultiCallers(exceptionName),
				(index % CatchExceptionAssistant.TOTAL_ANNOTATIONS));
	}

	private String findExceptionAnnotationType(int i, int index,
			String exceptionName) {
		// A shared exception always gets the single multi-caller id, ignoring both its registered
		// slot and the index.
		if (hasMultiCallers(exceptionName)) {
			return fMultiCallerAnnotation;
		}
		if (i == -1) {
			return fExceptionAnnotations.get(index
					% CatchExceptionAssistant.TOTAL_ANNOTATIONS);
		}
		return fExceptionAnnotations.get(i
				% CatchExceptionAssistant.TOTAL_ANNOTATIONS);
	}

	@SuppressWarnings("unchecked")
	private void addExceptionToThrows(AST ast,
			MethodDeclaration methodDeclaration, ASTRewrite rewrite,
			SimpleType type,
			Map<ITrackedNodePosition, FixBugsAnnotation> trackedExceptionNameAnnotationMap,
			String methods) {
		// Exceptions whose type does not resolve are always added; resolved ones only when no
		// declared thrown type covers them.
		ITypeBinding binding = type.resolveBinding();
		if (binding == null
				|| isNotYetThrown(binding,
						methodDeclaration.thrownExceptions())) {
			Name name = type.getName();
			Name newName = (Name) ASTNode.copySubtree(ast, name);
			ListRewrite listRewriter = rewrite.getListRewrite(
					methodDeclaration,
					MethodDeclaration.THROWN_EXCEPTIONS_PROPERTY);
			listRewriter.insertLast(newName, null);

			// The inserted copy is tracked, not the passed type, because the copy is the node that
			// appears in the rewritten method.
			ITrackedNodePosition exceptionPosition = rewrite
					.track(newName);
			String exceptionName = type.getName().getFullyQualifiedName();
			int i = ExceptionColorRegistry.getInstance().getIndex(
					exceptionName);
			// Fixed index 1: an unregistered, unshared exception gets the second exception id,
			// kind2p.
			String annotationTtype = findExceptionAnnotationType(i, 1,
					exceptionName);
			ExceptionAnnotation annotation = new ExceptionAnnotation(
					annotationTtype, null);
			annotation.setText(Messages.format(
					Messages.exceptionMayThrownByMethod, new String[] {
							exceptionName, methods }));
			annotation.setName(newName.getFullyQualifiedName());

			// Declared rather than caught, so both catch flags are false, and the color registry
			// is not updated.
			annotation.setCaught(false);
			annotation.setMultiCaught(false);

			trackedExceptionNameAnnotationMap
			.put(exceptionPosition, annotation);
		}
	}

	@SuppressWarnings("unchecked")
	private static void deleteCatchClause(ASTRewrite rewrite,
			TryStatement tryStatement) {
		// Remove catch clause
		List<ASTNode> catches = tryStatement.catchClauses();
		// Only clauses whose type is written as the simple name Exception are removed;
		// java.lang.Exception spelled in full and union types stay in place.
		for (ASTNode node : catches) {
			if (node instanceof CatchClause) {
				CatchClause cc = (CatchClause) node;
				SingleVariableDeclaration svd = cc.getException();
				if (svd.getType() instanceof SimpleType) {
					SimpleType st = (SimpleType) svd.getType();
					fLogger.fine("#deleteCatchClause: "
							+ st.getName().getFullyQualifiedName());
					if ("Exception".equals(st.getName().getFullyQualifiedName())) {
						rewrite.remove(cc, null);
					}
				}
			}
		}
	}

	// Helper Methods

	private static IMethodBinding findMethodBinding(ASTNode node) {
		// Returns the binding of the call or constructor creation that encloses the node within
		// its body declaration, or null when there is none.
		MethodInvocation mi = findMethodInvocation(node);
		ClassInstanceCreation cic = findClassInstanceCreation(node);
		IMethodBinding mb = null;
		// When both a method invocation and a constructor creation enclose the node, the inner
		// (shorter) one is used.
		if (mi != null && (cic == null || mi.getLength() < cic.getLength())) {
			// Example: for the name Foo in list.add(new Foo()), both searches succeed; new Foo()
			// is shorter than list.add(...), so the constructor's binding is used.
			mb = mi.resolveMethodBinding();
		} else if (cic != null) {
			mb = cic.resolveConstructorBinding();
		}
		return mb;
	}

	private static MethodInvocation findMethodInvocation(ASTNode node) {
		// The node itself is tested first, so passing an invocation returns it; the walk stops
		// with null at the first enclosing body declaration, so from inside an anonymous class's
		// method no outer call is found.
		while (node != null && !(node instanceof MethodInvocation)) {
			node = node.getParent();
			if (node instanceof BodyDeclaration) {
				return null;
			}
		}
		return (MethodInvocation) node;
	}

	private static ClassInstanceCreation findClassInstanceCreation(ASTNode node) {
		while (node != null && !(node instanceof ClassInstanceCreation)) {
			node = node.getParent();
			if (node instanceof BodyDeclaration) {
				return null;
			}
		}
		return (ClassInstanceCreation) node;
	}

	private static ITypeBinding findTypeBinding(ASTNode[] nodes,
			String exceptionName) {
		fLogger.info("CatchExceptionAssistant#findTypeBinding");
		// Scans the nodes in order and returns the first declared exception type whose simple name
		// matches, checking each node's enclosing invocation and then its enclosing constructor
		// creation; types sharing a simple name resolve to whichever is met first, and null comes
		// back when none matches.
		for (ASTNode node : nodes) {
			MethodInvocation mi = findMethodInvocation(node);
			if (mi != null) {
				fLogger.info("\tMI: " + mi.getName());
				IMethodBinding mb = mi.resolveMethodBinding();
				ITypeBinding[] tbs = mb.getExceptionTypes();
				for (ITypeBinding tb : tbs) {
					// Get that binding only
					if (tb.getName().equals(exceptionName)) {
						fLogger.info("\t\tEx: " + tb.getName());
						return tb;
					}
				}
			}

			// Handle constructor invocations
			ClassInstanceCreation cic = findClassInstanceCreation(node);
			if (cic != null) {
				IMethodBinding mb = cic.resolveConstructorBinding();
				ITypeBinding[] tbs = mb.getExceptionTypes();
				for (ITypeBinding tb : tbs) {
					// Get that binding only
					if (tb.getName().equals(exceptionName)) {
						fLogger.info("\t\tEx: " + tb.getName());
						return tb;
					}
				}
			}
		}
		return null;
	}

	private static List<String> findAlreadyThrownExceptions(ASTNode node) {
		List<String> exceptions = new ArrayList<String>();
		BodyDeclaration bodyDeclaration = ASTResolving
				.findParentBodyDeclaration(node);
		// Only method declarations carry a throws clause; names are read as written, so
		// java.io.IOException yields the qualified name and IOException the simple one.
		if (bodyDeclaration instanceof MethodDeclaration) {
			MethodDeclaration md = (MethodDeclaration) bodyDeclaration;
			for (Object name : md.thrownExceptions()) {
				exceptions.add(((Name) name).getFullyQualifiedName());
			}
			return exceptions;
		}
		return exceptions;
	}

	private static boolean isNotYetThrown(ITypeBinding binding,
			List<Name> thrownExceptions) {
		// Returns false as soon as a resolved declared type is reported by Bindings as a
		// super-type of binding, such as a declared IOException for FileNotFoundException;
		// declared names that do not resolve are passed over.
		for (int i = 0; i < thrownExceptions.size(); i++) {
			Name name = thrownExceptions.get(i);
			ITypeBinding elem = (ITypeBinding) name.resolveBinding();
			if (elem != null && Bindings.isSuperType(elem, binding)) {
				return false;
			}
		}
		return true;
	}
}
