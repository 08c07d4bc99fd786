/*
 * Empty abstract root type for input bodies; it declares no members.
 */
package com.midedex.latte.contract.dto.base;

public abstract class BaseInputDto {
}
