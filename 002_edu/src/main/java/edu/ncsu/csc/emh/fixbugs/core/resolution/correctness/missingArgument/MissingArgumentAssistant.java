/*
 * Offers a fix for a format call that has fewer arguments than its format string has
 * argument-taking specifiers. init finds the format literal from the covering node, counts the
 * existing arguments to pick the first unmatched specifier, and marks that specifier's range. It
 * then collects in-scope variables whose type fits the specifier and chooses the nearest one as
 * the suggestion. Annotations are built from the literal and those variables, update rebuilds them
 * once a variable is presented, and changeAST rewrites the call with a chosen name appended.
 * findFirstMissingArugment stores the static MISSING_ARG_INDEX that
 * calcuateMissingArugmentPosition reads, so they run in that order.
 */
package edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.annotation.VariableAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.util.Pair;
import edu.ncsu.csc.emh.fixbugs.core.util.SignatureUtil;
import edu.ncsu.csc.emh.fixbugs.ui.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.corext.dom.ScopeAnalyzer;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

public final class MissingArgumentAssistant extends FixBugsAssistant {
	private static Logger fLogger = Logger.getLogger(MissingArgumentAssistant.class.getName());

	static {
		fLogger.setLevel(Level.WARNING);
	}

	/**
	 * Counts only argument-taking specifiers and gives the position of the first one with no
	 * argument. It is static, so every instance shares the value stored by the most recent
	 * findFirstMissingArugment call.
	 */
	private static int MISSING_ARG_INDEX= -1;

	/**
	 * Matches one Formatter specifier: optional argument index, flags, width, precision, date
	 * prefix and conversion character. "%%" and "%n" also match; they take no argument.
	 */
	private static final String formatSpecifier= "%(\\d+\\$)?([-#+ 0,(\\<]*)?(\\d+)?(\\.\\d+)?([tT])?([a-zA-Z%])";

	private static Pattern fsPattern;

	static {
		fsPattern= Pattern.compile(formatSpecifier);
	}

	/**
	 * Format literal found by initVariableInfo; initAnnotationNodes asserts that it is set.
	 */
	private StringLiteral fStringLiteral;

	/**
	 * Returns the first string-literal argument of a method invocation used as an expression
	 * statement, such as the "%s %d" in System.out.printf("%s %d", a). Any other statement shape
	 * gives null.
	 */
	private static StringLiteral findBestGuessedStringLiteralNode(ASTNode node) {
		StringLiteral seedNode= null;
		if (node instanceof ExpressionStatement) {
			Expression expr= ((ExpressionStatement) node).getExpression();
			if (expr instanceof MethodInvocation) {
				List arguments= ((MethodInvocation) expr).arguments();
				for (Object argument : arguments) {
					ASTNode argNode= (ASTNode) argument;
					if (argNode.getNodeType() == ASTNode.STRING_LITERAL) {
						seedNode= (StringLiteral) argNode;
						break;
					}
				}

			}
		}

		return seedNode;
	}

	/**
	 * Only variable declaration fragments and single variable declarations yield a name; any other
	 * node, or null, gives null.
	 */
	private static SimpleName findSimpleName(ASTNode node) {
		SimpleName sn= null;
		if (node instanceof VariableDeclarationFragment)
			sn= ((VariableDeclarationFragment) node).getName();
		else if (node instanceof SingleVariableDeclaration)
			sn= ((SingleVariableDeclaration) node).getName();
		return sn;
	}

	/**
	 * Asks ScopeAnalyzer for the variables visible at the position's offset. It keeps those whose
	 * type's qualified name contains any of the given type strings, so "String" keeps a
	 * java.lang.String variable. A binding with no type is skipped.
	 */
	private static List<IVariableBinding> findSuggestibleVariableBindings(CompilationUnit root, Position position, final String[] types) {
		ScopeAnalyzer analyzer= new ScopeAnalyzer(root);
		IBinding[] bindings= analyzer.getDeclarationsInScope(position.getOffset(), ScopeAnalyzer.VARIABLES);

		List<IVariableBinding> suggestibleBindings= new ArrayList<IVariableBinding>();
		for (int i= 0; i < bindings.length; i++) {
			IVariableBinding curr= (IVariableBinding) bindings[i];
			ITypeBinding type= curr.getType();
			if (type != null && matches(type.getQualifiedName(), types))
				suggestibleBindings.add(curr);
		}
		return suggestibleBindings;
	}

	/**
	 * Maps each binding to the name in its declaration in this unit. A binding with no declaring
	 * node here, or whose node is not a variable declaration, adds nothing, so the result can be
	 * shorter than the input.
	 */
	private static List<SimpleName> findSuggestibleVariables(CompilationUnit root, List<IVariableBinding> variableBindings) {
		List<SimpleName> suggestibles= new ArrayList<SimpleName>();
		ASTNode node= null;
		SimpleName sn= null;
		for (IVariableBinding vb : variableBindings) {
			node= root.findDeclaringNode(vb);
			sn= findSimpleName(node);
			if (sn != null) {
				fLogger.fine(new StringBuilder("Suggestible Variable: ").append(sn).toString());
				suggestibles.add(sn);
			}
		}
		return suggestibles;
	}

	/**
	 * Picks one variable in three tiers, each tried only if the earlier tiers found none: first
	 * locals and parameters declared before the base node, then fields declared before it, then
	 * any variable declared after it. The candidates are sorted by absolute distance from the base
	 * node's start, and the nearest wins. For example, with the literal at 500 and locals declared
	 * at 420 and 480, the one at 480 (distance 20) is chosen. A declaration starting exactly at
	 * the base node is never a candidate, and the result is null when every tier is empty.
	 */
	private static SimpleName findVariableSuggestion(CompilationUnit root, final ASTNode baseNode, List<IVariableBinding> variableBindings) {
		fLogger.info("#findVariableSuggestion");
		SimpleName selected= null;

		List<ASTNode> suggestibles= new ArrayList<ASTNode>();
		ASTNode node= null;
		for (IVariableBinding vb : variableBindings) {
			node= root.findDeclaringNode(vb);

			if (node != null && node.getStartPosition() < baseNode.getStartPosition() && !vb.isField())
				suggestibles.add(node);
		}

		if (suggestibles.isEmpty()) {
			for (IVariableBinding vb : variableBindings) {
				node= root.findDeclaringNode(vb);

				if (node != null && node.getStartPosition() < baseNode.getStartPosition() && vb.isField())
					suggestibles.add(node);
			}
		}

		if (suggestibles.isEmpty()) {
			for (IVariableBinding vb : variableBindings) {
				node= root.findDeclaringNode(vb);

				if (node != null && node.getStartPosition() > baseNode.getStartPosition())
					suggestibles.add(node);
			}
		}

		if (!suggestibles.isEmpty()) {
			Collections.sort(suggestibles, new Comparator<ASTNode>() {
				public int compare(ASTNode n1, ASTNode n2) {
					int distance1= baseNode.getStartPosition() - n1.getStartPosition();
					if (distance1 < 0)
						distance1= -distance1;
					int distance2= baseNode.getStartPosition() - n2.getStartPosition();
					if (distance2 < 0)
						distance2= -distance2;
					return distance1 - distance2;
				}
			});

			selected= findSimpleName(suggestibles.get(0));
		}

		return selected;
	}

	/**
	 * Returns the full text of each argument-taking specifier in order, not just its conversion
	 * letter. For example, "%-5d of %.2f%%%n" yields ["%-5d", "%.2f"].
	 */
	private static String[] getConversionCharacters(String formatString) {
		Matcher matcher= fsPattern.matcher(formatString);
		List<String> conversionList= new ArrayList<String>();
		while (matcher.find()) {
			// "%%" and "%n" take no argument, so they get no slot in the list.
			if (!"%".equals(matcher.group(6)) && !"n".equals(matcher.group(6))) {
				conversionList.add(matcher.group());
			}
		}

		return conversionList.toArray(new String[conversionList.size()]);
	}

	/**
	 * Uses a substring test, so a type string matches any qualified name that contains it
	 * anywhere.
	 */
	private static boolean matches(String qualifiedName, String[] types) {
		for (String type : types) {
			if (qualifiedName.contains(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Declared names of the variables whose type fits the missing specifier. This is null until
	 * initVariableInfo runs, and changeAST and both annotation builders iterate it.
	 */
	private List<SimpleName> fSuggestibleVariables= null;

	/**
	 * Nearest suitable variable chosen by findVariableSuggestion, or null when none qualifies.
	 */
	private SimpleName fSelectedVariable= null;

	/**
	 * Last argument node of the format invocation, set by findFirstMissingArugment. Before any
	 * variable is presented, VariableDropPositionFinder places the drop target at this node's end.
	 */
	private ASTNode fLastExistingArgument= null;

	private Position fMissingArgumentPosition;

	/**
	 * Null until update records where the presented variable is; VariableDropPositionFinder treats
	 * null as nothing presented yet.
	 */
	private Position fPresentedVariablePosition;

	private FixBugsAnnotation fPresentedVariableAnnotation= null;

	private String fPresentedVariableName= null;

	public MissingArgumentAssistant(FixBugsContext context) {
		super(context);
	}

	/**
	 * The offset is taken from the escaped source text, so it lines up with the document; it
	 * points to the specifier at the missing argument index.
	 */
	private Position calcuateMissingArugmentPosition(StringLiteral stringLiteral, String missingArgument) {
		String escapedValue= stringLiteral.getEscapedValue();
		// Fallback offset: the first textual occurrence of the specifier, kept if the loop below
		// never reaches the missing index.
		int index= escapedValue.indexOf(missingArgument);
		Matcher matcher= fsPattern.matcher(escapedValue);
		int count= 0;
		while (matcher.find()) {
			// count advances only for argument-taking matches because of short-circuiting. With
			// "%s %% %d" and index 1, the %d match is chosen, not %%.
			if (!"%".equals(matcher.group(6)) && !"n".equals(matcher.group(6)) && count++ == MISSING_ARG_INDEX) {
				index= matcher.start();
				break;
			}
		}
		// The escaped value includes the quotes, so offsets line up with the source. For example,
		// a literal "%s %d" starting at offset 100 has %d at index 4, giving Position(104, 2).
		return new Position(stringLiteral.getStartPosition() + index, missingArgument.length());
	}

	/**
	 * Builds a rewrite that replaces the format invocation with a copy carrying nameToPresent as a
	 * new last argument. It fills the caller's pair and map objects with the tracked nodes and
	 * their annotations. The literal is read as annotation node 0, the slot initAnnotationNodes
	 * gives it. If the literal's parent is not a method invocation, both pairs are left untouched
	 * and only the suggestible variables are tracked. The rewrite is stored in fRewrite before
	 * rewriteMethodDecl produces the returned string.
	 */
	public String changeAST(String nameToPresent, final Pair<ITrackedNodePosition, FixBugsAnnotation> trackedStrLitPair, final Pair<ITrackedNodePosition, FixBugsAnnotation> trackedPresentedVariablePair, final Map<ITrackedNodePosition, FixBugsAnnotation> trackedSuggestibleVariableMap) throws BadLocationException, JavaModelException {
		fLogger.info("MissingArgumentAssistant#changeAST");
		CompilationUnit root= getContext().getASTRoot();
		AST ast= root.getAST();
		ASTRewrite rewrite= ASTRewrite.create(ast);

		getContext().getCompilationUnit();

		ASTNode[] annotationNodes= getAnnotationNodes();
		ASTNode strLitNode= annotationNodes[0];
		fLogger.info(new StringBuilder("\tstrLitNode: ").append(strLitNode).toString());

		ASTNode parentNode= strLitNode.getParent();
		if (parentNode instanceof MethodInvocation) {
			MethodInvocation curMI= (MethodInvocation) parentNode;
			MethodInvocation newMI= (MethodInvocation) ASTNode.copySubtree(ast, curMI);
			List arguments= newMI.arguments();

			SimpleName argumentToPresent= ast.newSimpleName(nameToPresent);
			arguments.add(argumentToPresent);

			rewrite.replace(curMI, newMI, null);

			FixBugsAnnotation strLitAnnotation= new FixBugsAnnotation("edu.ncsu.csc.emh.fixbugs.missingArgument");
			trackedStrLitPair.setLeft(rewrite.track(strLitNode));
			trackedStrLitPair.setRight(strLitAnnotation);

			FixBugsAnnotation presentedVariableAnnotation= new FixBugsAnnotation("edu.ncsu.csc.emh.fixbugs.kind1p");
			presentedVariableAnnotation.setText(Messages.presentedVariableAnnotation);
			presentedVariableAnnotation.setName(argumentToPresent.getIdentifier());
			// Tracking the new argument lets the caller find where the presented variable ends up
			// in the rewritten text.
			trackedPresentedVariablePair.setLeft(rewrite.track(argumentToPresent));
			trackedPresentedVariablePair.setRight(presentedVariableAnnotation);
		}

		for (SimpleName varName : fSuggestibleVariables) {
			FixBugsAnnotation variableAnnotation= new VariableAnnotation("edu.ncsu.csc.emh.fixbugs.kind1p");
			variableAnnotation.setText(Messages.suggestibleVariableAnnotation);
			variableAnnotation.setName(varName.getIdentifier());
			trackedSuggestibleVariableMap.put(rewrite.track(varName), variableAnnotation);
		}

		fRewrite= rewrite;
		return rewriteMethodDecl(rewrite);
	}

	/**
	 * Existing arguments are all invocation arguments except the format string, and also except a
	 * leading qualified name when there is one. That count is the index of the first unmatched
	 * specifier: printf("%s %d", a) has 2 arguments and 1 existing, so index 1 selects "%d". The
	 * index must be below the number of specifiers or the array access throws. If the parent is
	 * not an invocation, the index left by an earlier call is used.
	 */
	private String findFirstMissingArugment(StringLiteral strlit, boolean isSuggestionMode) {
		String[] conversions= getConversionCharacters(strlit.getEscapedValue());

		ASTNode parent= strlit.getParent();
		if (parent instanceof MethodInvocation) {
			MethodInvocation mi= (MethodInvocation) parent;
			int totalSize= mi.arguments().size();
			int existingArgSize= totalSize - 1;
			if (mi.arguments().get(0) instanceof QualifiedName)
				existingArgSize--;
			MISSING_ARG_INDEX= existingArgSize;

			// The last argument is stored even when it is the format string itself, as in
			// printf("%s").
			fLastExistingArgument= (ASTNode) mi.arguments().get(totalSize - 1);

			fLogger.warning(new StringBuilder("(").append(isSuggestionMode).append(") Total Argument Size: ").append(totalSize).append(", Existing Argument Size: ").append(existingArgSize).append(", MISSING_ARGUMENT_INDEX: ").append(MISSING_ARG_INDEX).toString());
		}
		fLogger.warning(new StringBuilder(String.valueOf(conversions[MISSING_ARG_INDEX])).append(" in conversions: ").append(Arrays.toString(conversions)).toString());
		return conversions[MISSING_ARG_INDEX];
	}

	/**
	 * Resolves the covering node to the format literal. For a block, the first statement
	 * overlapping the selection is searched; an expression statement is searched directly; a
	 * literal is used as is. Anything else, or no match, gives null, and initVariableInfo requires
	 * a non-null literal.
	 */
	private StringLiteral findStringLiteral(ASTNode node) {
		StringLiteral seedNode= null;
		if (node instanceof Block) {
			List<Statement> statements= ((Block) node).statements();
			for (Statement statement : statements) {
				if (isSelectionOverlapped(statement)) {
					seedNode= findBestGuessedStringLiteralNode(statement);
					break;
				}
			}
		} else if (node instanceof ExpressionStatement) {
			seedNode= findBestGuessedStringLiteralNode(node);
		} else if (node instanceof StringLiteral) {
			seedNode= (StringLiteral) node;
		} else {
			fLogger.warning("Not supported!");
		}
		return seedNode;
	}

	public Position getLastExistingArgumentPosition() {
		return getNodePosition(fLastExistingArgument);
	}

	public Position getMissingArgumentPosition() {
		return fMissingArgumentPosition;
	}

	/**
	 * @return the presentedVariable
	 */
	public FixBugsAnnotation getPresentedVariableAnnotation() {
		return fPresentedVariableAnnotation;
	}

	/**
	 * @return the fPresentedVariableName
	 */
	public String getPresentedVariableName() {
		return fPresentedVariableName;
	}

	/**
	 * @return the fSelectedVariable
	 */
	public SimpleName getSelectedVariable() {
		return fSelectedVariable;
	}

	public Position getPresentedVariablePosition() {
		return fPresentedVariablePosition;
	}

	/**
	 * @return the suggestibleVariables
	 */
	public List<SimpleName> getSuggestibleVariables() {
		return fSuggestibleVariables;
	}

	/**
	 * initVariableInfo must come before initAnnotations, which reads the literal and the
	 * suggestible variables it sets.
	 */
	@Override
	public void init() throws BadLocationException, JavaModelException {
		super.init();
		initVariableInfo();
		initAnnotations();
	}

	/**
	 * findFirstMissingArugment sets MISSING_ARG_INDEX and fLastExistingArgument before
	 * calcuateMissingArugmentPosition reads the index. Candidates are the variables visible at the
	 * initial selection, and afterwards the selection is moved onto the missing specifier.
	 */
	private void initVariableInfo() {
		fStringLiteral= findStringLiteral(getContext().getCoveringNode());
		String missingArgument= findFirstMissingArugment(fStringLiteral, false);

		fMissingArgumentPosition= calcuateMissingArugmentPosition(fStringLiteral, missingArgument);

		CompilationUnit root= getContext().getASTRoot();
		String[] types= SignatureUtil.findPossibleTypes(missingArgument);
		fLogger.info(new StringBuilder("Possible Types for the missing argument: ").append(Arrays.toString(types)).toString());
		List<IVariableBinding> variableBindings= findSuggestibleVariableBindings(root, getInitialSelection(), types);
		fSuggestibleVariables= findSuggestibleVariables(root, variableBindings);
		fSelectedVariable= findVariableSuggestion(root, fStringLiteral, variableBindings);
		fLogger.info(new StringBuilder("Suggestible Variables: ").append(fSuggestibleVariables.toString()).toString());
		fLogger.info(new StringBuilder("Selected Variable: ").append(fSelectedVariable).toString());

		setAdjustedSelection(fMissingArgumentPosition);
	}

	@Override
	public void initAnnotations() {
		initAnnotationNodes();
		initAnnotationTypes();
	}

	/**
	 * Node 0 is the literal, followed by one node per suggestible variable; changeAST relies on
	 * that first slot.
	 */
	private void initAnnotationNodes() {
		Assert.isNotNull(fStringLiteral);
		List<ASTNode> annotationNodes= new ArrayList<ASTNode>();
		annotationNodes.add(fStringLiteral);
		annotationNodes.addAll(fSuggestibleVariables);
		setAnnotationNodes(annotationNodes.toArray(new ASTNode[annotationNodes.size()]));
	}

	/**
	 * Produces one missing-argument annotation plus two per suggestible variable: a named variable
	 * annotation and a draggable border over the same range. Three variables give seven
	 * annotations.
	 */
	private void initAnnotationTypes() {
		List<FixBugsAnnotation> annotations= new ArrayList<FixBugsAnnotation>();

		FixBugsAnnotation missingArgument= new FixBugsAnnotation("edu.ncsu.csc.emh.fixbugs.missingArgument", Messages.missingArgumentAnnotation, fMissingArgumentPosition);
		annotations.add(missingArgument);

		for (SimpleName variable : fSuggestibleVariables) {
			Position p= new Position(variable.getStartPosition(), variable.getLength());
			FixBugsAnnotation variableAnnotation= new VariableAnnotation("edu.ncsu.csc.emh.fixbugs.kind1p", p);
			variableAnnotation.setText(Messages.suggestibleVariableAnnotation);
			variableAnnotation.setName(variable.getIdentifier());
			annotations.add(variableAnnotation);

			FixBugsAnnotation draggableAnnotation= new FixBugsAnnotation("edu.ncsu.csc.emh.fixbugs.draggable", p);
			annotations.add(draggableAnnotation);
		}

		setAnnotations(annotations);
	}

	/**
	 * Returns false while no variable has been presented, since fPresentedVariableName is then
	 * null; name itself must not be null.
	 */
	public boolean isPresentedVariableName(String name) {
		Assert.isNotNull(name);
		return name.equals(fPresentedVariableName);
	}

	/**
	 * @param presentedVariable
	 *            the presentedVariable to set
	 */
	public void setPresentedVariableAnnotation(FixBugsAnnotation presentedVariable) {
		this.fPresentedVariableAnnotation= presentedVariable;
	}

	/**
	 * @param variableName
	 *            the fPresentedVariableName to set
	 */
	public void setPresentedVariableName(String variableName) {
		this.fPresentedVariableName= variableName;
	}

	/**
	 * Rebuilds the annotation list after a variable is presented. It adds the missing-argument and
	 * presented annotations, a selected border on the presented one, and every suggestible
	 * annotation. It then adds one border per suggestible: selected where its name equals the
	 * presented name, draggable otherwise. With two suggestibles this gives seven annotations.
	 * presentedVariable and its name must be non-null.
	 */
	public void update(FixBugsAnnotation missingArgument, FixBugsAnnotation presentedVariable, List<FixBugsAnnotation> suggestibleVariables) {
		long startTime= System.currentTimeMillis();

		fPresentedVariableAnnotation= presentedVariable;
		fPresentedVariableName= presentedVariable.getName();

		fPresentedVariablePosition= presentedVariable.getPosition();

		List<FixBugsAnnotation> annotations= new ArrayList<FixBugsAnnotation>();
		annotations.add(missingArgument);
		annotations.add(presentedVariable);
		FixBugsAnnotation presentedVariableBorder= new FixBugsAnnotation("edu.ncsu.csc.emh.fixbugs.selected", presentedVariable.getPosition());
		annotations.add(presentedVariableBorder);
		annotations.addAll(suggestibleVariables);
		for (FixBugsAnnotation suggestible : suggestibleVariables) {
			String borderType= null;
			if (fPresentedVariableName.equals(suggestible.getName())) {
				borderType= "edu.ncsu.csc.emh.fixbugs.selected";
			} else {
				borderType= "edu.ncsu.csc.emh.fixbugs.draggable";
			}
			FixBugsAnnotation border= new FixBugsAnnotation(borderType, suggestible.getPosition());
			annotations.add(border);
		}
		setAnnotations(annotations);

		fLogger.info(new StringBuilder("#update(): ").append(System.currentTimeMillis() - startTime).append(" ms").toString());
	}
}
