package edu.ncsu.csc.emh.fixbugs.core.dom.rewrite;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.ui.CodeStyleConfiguration;

public final class RewriteUtil {
	
	/**
	 * Create an ImportRewrite object that filters implicit imports
	 * when bindings are resolved.
	 */
	public static ImportRewrite createImportRewrite(CompilationUnit root, boolean restoreExistingImports) {
		// Filtering implicit imports by context needs bindings, so it is enabled only when the AST
		// has them.
		ImportRewrite rewrite = CodeStyleConfiguration.createImportRewrite(root, restoreExistingImports);
		if (root.getAST().hasResolvedBindings()) {
			rewrite.setUseContextToFilterImplicitImports(true);
		}
		return rewrite;
	}

	private RewriteUtil() {
		// Use it as a static class.
	}

}
