/*
 * Defines an enum with exactly two constants, BE and AMR.
 */
package com.midedex.common.message;

public enum MessageContextSource {
	/**
	 * Reordering these constants changes their ordinal values.
	 */
	BE, AMR;

}
