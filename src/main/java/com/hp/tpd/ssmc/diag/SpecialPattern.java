package com.hp.tpd.ssmc.diag;

public class SpecialPattern  {
	/*
	 * Returns the column headers of the diag stats lines.
	 */
	public String getHeader() {
		// headers is set in DiagLogger's static initializer, and reading it here triggers that
		// initialization.
		return DiagLogger.headers + "\n";
	}
	
	
}
