/*
 * Declares an empty final class with no fields or methods.
 */
package com.quavatec.voltratv.tv;

public final
class HomeFragment$$ExternalSyntheticApiModelOutline0
{}
