/*
 * Lists file extensions; isWinExecutableFile flags a filename as executable when its last
 * extension equals a constant's name, ignoring case.
 */
package io.olvid.windows.messenger.misc.io;

/**
 * Renaming or adding a constant changes matching directly, since the comparison uses each
 * constant's name().
 */
public enum ExecutableExtensions {
	BAT,
	BIN,
	CMD,
	COM,
	CPL,
	EXE,
	GADGET,
	INF1,
	INS,
	INX,
	ISU,
	JOB,
	JSE,
	LNK,
	MSC,
	MSI,
	MSP,
	MST,
	PAF,
	PIF,
	PS1,
	REG,
	RGS,
	SCR,
	SCT,
	SHB,
	SHS,
	U3P,
	VB,
	VBE,
	VBS,
	VBSCRIPT,
	WS,
	WSF,
	WSH
}
