/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorlatia.voltratv.backend;

public final class QuavatecCodeManager$$ExternalSyntheticBackport0 {}
