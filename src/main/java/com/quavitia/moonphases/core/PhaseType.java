/*
 * Eight moon phases, in the order lunar age assigns them.
 */
package com.quavitia.moonphases.core;

public enum PhaseType {
	NewMoon, WaxingCrescent, FirstQuarter, WaxingGibbous, FullMoon, WaningGibbous, LastQuarter, WaningCrescent;
}
